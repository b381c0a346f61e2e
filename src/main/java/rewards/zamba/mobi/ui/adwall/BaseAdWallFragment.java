/*
 * Base fragment for ad wall pages that open offers through a RedirectHistoryWebView and react to
 * its link callbacks. onCreateView inflates the native ad wall layout and finds the empty view,
 * image and web view. onActivityCreated runs after it, registers this fragment as the web view's
 * listener and builds the progress and alert dialogs. When the web view reaches a link, openLink
 * launches it; redirect and load errors show an offer-unavailable dialog; saveOffer stores a
 * clicked offer in the local offer database.
 */
package rewards.zamba.mobi.ui.adwall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.LayoutRes;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.callbacks.AdWallLinkCallbacks;
import rewards.zamba.mobi.db.offers.OfferDatabase;
import rewards.zamba.mobi.model.AppInstallInfo;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.CampaignSettings;
import rewards.zamba.mobi.settings.DeviceInfo;
import rewards.zamba.mobi.ui.adwall.dialog.OfferNotAvailableDialog;
import rewards.zamba.mobi.view.RedirectHistoryWebView;

public class BaseAdWallFragment extends Fragment implements AdWallLinkCallbacks {

  /**
   * Wall-clock milliseconds set by markLoadStart and recordRedirect; they are protected so
   * subclasses can read them.
   */
  protected long loadStartTime = 0;
  protected long redirectTime = 0;

  protected ProgressDialog progressDialog;
  protected AlertDialog.Builder alertBuilder;
  protected RelativeLayout emptyView;
  protected ImageView emptyImage;
  protected RedirectHistoryWebView webView;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Relies on onCreateView having run first, since webView is found there.
    webView.setListener(this);

    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage("Please wait..");

    alertBuilder = new AlertDialog.Builder(getActivity());
    alertBuilder.setMessage(StringRes.adwall_offer_unavailable);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(LayoutRes.fragment_adwall_native, container, false);
    emptyView = (RelativeLayout) layout.findViewById(IdResources.empty_view);
    webView = (RedirectHistoryWebView) layout.findViewById(IdResources.topup_apps_redirectsHistoryWebview);
    emptyImage = (ImageView) layout.findViewById(IdResources.empty_view_image);
    return layout;
  }

  /**
   * Resets the web view's redirect history along with hiding the progress dialog; openLink and
   * both error paths end up here.
   */
  protected void hideLoading() {
    webView.clearRedirectHistory();
    progressDialog.hide();
  }

  protected void showOfferUnavailable() {
    hideLoading();
    showUnavailableDialog();
  }

  /**
   * Any existing dialog with the same tag is removed in the same transaction, so only one
   * unavailable dialog shows at a time, and adding to the back stack lets Back dismiss it.
   * Failures such as a missing activity are printed and ignored.
   */
  private void showUnavailableDialog() {
    try {
      FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("OfferNotAvailableDialog");
      if (prev != null) {
        transaction.remove(prev);
      }
      transaction.addToBackStack(null);
      OfferNotAvailableDialog.newInstance(AdWallConfig.getInstance(getActivity()).getThemeColor())
          .show(transaction, "OfferNotAvailableDialog");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void markLoadStart() {
    loadStartTime = System.currentTimeMillis();
  }

  protected void recordRedirect(String pid, String url) {
    redirectTime = System.currentTimeMillis();
  }

  @Override
  public void openLink(String packageId, String url) {
    try {
      getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (ActivityNotFoundException e) {
      // No app takes the store link: the store's web page for the same app opens instead.
      getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
    }
    // Runs after either launch, whether the direct link or the store page fallback.
    hideLoading();
    recordRedirect(packageId, url);
  }

  @Override
  public void onRedirectError(String pid) {
    showOfferUnavailable();
    progressDialog.hide();
    // The redirect is recorded with the web view's current URL, since the error callback supplies
    // no URL.
    recordRedirect(pid, webView.currentUrl);
  }

  @Override
  public void onLoadError(String pid) {
    showOfferUnavailable();
    progressDialog.hide();
    recordRedirect(pid, webView.currentUrl);
  }

  @Override
  public void saveOffer(String packageId, String name, String url) {
    final AppInstallInfo offer = new AppInstallInfo();
    offer.setPackageName(packageId);
    offer.setUrl(url);
    offer.setAppName(name);

    String uniqueID = CampaignSettings.getInstance(getActivity()).getUserDeviceId();
    offer.setUserDeviceId(uniqueID);
    offer.setDeviceInfo(DeviceInfo.getDeviceInfo());

    final ArrayList<AppInstallInfo> offers = new ArrayList<>();
    offers.add(offer);
    OfferDatabase.saveOffers(getActivity(), offers);
  }
}
