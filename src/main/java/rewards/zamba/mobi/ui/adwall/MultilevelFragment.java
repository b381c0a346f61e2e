/*
 * Screen that shows the user's three-level referral network and lets them share an invite link. On
 * activity creation it reads cached counts and credits from LevelCounts, fills three grids with
 * LevelAdapter, and requests fresh referral counts; ParticipantsResponseListener writes those back
 * into stats and calls updateLevel for each level. Tapping the invite area shows a spinner and
 * requests a referrer token; ReferrerResponseListener passes it to shareReferral, which builds a
 * link and opens a share chooser. The chooser step or ReferrerErrorListener then hides the spinner
 * again. View fields are bound in onCreateView and must exist before onActivityCreated uses them.
 */
package rewards.zamba.mobi.ui.adwall;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.IntegerRes;
import rewards.zamba.mobi.LayoutRes;
import rewards.zamba.mobi.StringArrays;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.model.Participant;
import rewards.zamba.mobi.server.RewardsApi;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.CampaignSettings;
import rewards.zamba.mobi.settings.LevelCounts;

public class MultilevelFragment extends Fragment {

    /**
     * View references bound in onCreateView; they are reassigned each time the view is inflated
     * again.
     */
    private TextView largeDescription;
    private RelativeLayout inviteLayout;
    private TextView peopleCounterView;
    private TextView totalCreditsLabel;
    private ProgressBar progressBar;
    private TextView level1Credits;
    private TextView level2Credits;
    private TextView level3Credits;
    private ImageView level1EmptyIcon;
    private ImageView level2EmptyIcon;
    private ImageView level3EmptyIcon;
    private GridView level1Grid;
    private GridView level2Grid;
    private GridView level3Grid;
    private ImageView inviteIcon;
    private LinearLayout headerBackground;
    private TextView inviteLabel;
    private TextView networkLabel;
    private TextView level1Subtitle;
    private TextView level2Subtitle;
    private TextView level3Subtitle;
    private TextView level1Title;
    private TextView level2Title;
    private TextView level3Title;

    /**
     * Filled by ParticipantsResponseListener with one entry per level, in response order; the
     * entry at index i is then shown through updateLevel(i + 1, count).
     */
    ArrayList<Participant> participants = new ArrayList<>();
    /**
     * Shared cache of per-level counts and credits. It is assigned in onActivityCreated, so
     * populateLevels, updateLevel and the participants listener all depend on that having run
     * first.
     */
    LevelCounts stats;

    /**
     * Percent strings that go into the large description text.
     */
    private String level1Percent = "10%";
    private String level2Percent = "10%";
    private String level3Percent = "10%";

    /**
     * Per-level credits from LevelCounts. Only the credit total is built from them.
     */
    private int level1StoredCredits = 0;
    private int level2StoredCredits = 0;
    private int level3StoredCredits = 0;

    /**
     * Header totals. totalPeople sums the three cached counts and totalCredits sums the three
     * stored credit values, so counts 2, 1, 0 and credits 20, 5, 0 show 3 and 25.
     */
    private int totalPeople = 0;
    private int totalCredits = 0;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.activity_multilevel, container, false);

        largeDescription = (TextView) view.findViewById(IdResources.multilevel_large_description);
        inviteLayout = (RelativeLayout) view.findViewById(IdResources.topup_proceeded_relative);
        // The invite area is the only click target wired here; its listener starts the referrer
        // request.
        inviteLayout.setOnClickListener(createClickListener());
        peopleCounterView = (TextView) view.findViewById(IdResources.multilevel_network_people_counter);
        totalCreditsLabel = (TextView) view.findViewById(IdResources.multilevel_total_credits);
        progressBar = (ProgressBar) view.findViewById(IdResources.multilevel_progressbar);

        // Per-level text views that updateLevel fills with the person count and credits for that
        // level.
        level1Credits = (TextView) view.findViewById(IdResources.multilevel_level_1_person_credits);
        level2Credits = (TextView) view.findViewById(IdResources.multilevel_level_2_person_credits);
        level3Credits = (TextView) view.findViewById(IdResources.multilevel_level_3_person_credits);

        // Placeholders for empty levels; populateLevels hides each one whose count is above zero.
        level1EmptyIcon = (ImageView) view.findViewById(IdResources.multilevel_no_persons_level1);
        level2EmptyIcon = (ImageView) view.findViewById(IdResources.multilevel_no_persons_level2);
        level3EmptyIcon = (ImageView) view.findViewById(IdResources.multilevel_no_persons_level3);

        level1Grid = (GridView) view.findViewById(IdResources.multilevel_level1_gridview);
        level2Grid = (GridView) view.findViewById(IdResources.multilevel_level2_gridview);
        level3Grid = (GridView) view.findViewById(IdResources.multilevel_level3_gridview);

        inviteIcon = (ImageView) view.findViewById(IdResources.multilevel_invite_icon);
        headerBackground = (LinearLayout) view.findViewById(IdResources.fragment_multilevel_header_background);
        inviteLabel = (TextView) view.findViewById(IdResources.fragment_multilevel_invite_label_textview);
        networkLabel = (TextView) view.findViewById(IdResources.fragment_multilevel_network_label_textview);
        level1Subtitle = (TextView) view.findViewById(IdResources.multilevel_level_1_subttle);
        level2Subtitle = (TextView) view.findViewById(IdResources.multilevel_level_2_subttle);
        level3Subtitle = (TextView) view.findViewById(IdResources.multilevel_level_3_subttle);
        level1Title = (TextView) view.findViewById(IdResources.multilevel_level_1_title);
        level2Title = (TextView) view.findViewById(IdResources.multilevel_level_2_title);
        level3Title = (TextView) view.findViewById(IdResources.multilevel_level_3_title);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // stats has to be loaded before populateLevels and before any referral response arrives,
        // because both read or write it.
        stats = LevelCounts.getInstance(getActivity());

        // The description format receives five values in order: the multilevel reward credits as
        // text, the app name, then the level 1, 2 and 3 percentages.
        String credits = String.valueOf(getResources().getInteger(IntegerRes.reward_multilevel_credits));
        largeDescription.setText(String.format(
                getResources().getString(StringRes.activity_multilevel_large_description),
                credits,
                AdWallConfig.getInstance(getActivity()).getAppName(),
                level1Percent,
                level2Percent,
                level3Percent
        ));

        applyAccentColor();
        // Stored credits are copied before populateLevels because it sums these fields into the
        // credit total.
        level1StoredCredits = stats.getLevel1Credits();
        level2StoredCredits = stats.getLevel2Credits();
        level3StoredCredits = stats.getLevel3Credits();
        populateLevels();
        // The network refresh starts only after the grids have adapters, since updateLevel casts
        // each grid's adapter to LevelAdapter and changes its count.
        RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()).getAuthToken()).fetchReferrals(createParticipantsListener(), createParticipantsErrorListener());

    }

    private void applyAccentColor() {
        int themColor = AdWallConfig.getInstance(getActivity()).getThemeColor();

        // A theme color of -1 skips recoloring, so the layout keeps its own colors.
        if(themColor != -1) {
            inviteIcon.setColorFilter(themColor);
            headerBackground.setBackgroundColor(themColor);
            inviteLabel.setTextColor(themColor);
            networkLabel.setTextColor(themColor);
            level1Subtitle.setTextColor(themColor);
            level2Subtitle.setTextColor(themColor);
            level3Subtitle.setTextColor(themColor);
            level1Title.setTextColor(themColor);
            level2Title.setTextColor(themColor);
            level3Title.setTextColor(themColor);
        }
    }

    /**
     * Refreshes one level once new counts arrive: the text gets the person count plus that level's
     * credits read from stats, and the grid gets count cells. isAdded guards against a response
     * that lands after the fragment has left its activity, when getResources would throw. Levels
     * other than 1 to 3 are ignored.
     */
    void updateLevel(int level, int count) {
        String countText = String.valueOf(count);

        if(isAdded()) {
            switch (level) {
                case 1:
                    level1Credits.setText(String.format(getResources().getString(StringRes.activity_multilevel_people_credits), countText, stats.getLevel1Credits()));
                    setGridCount(level1Grid, count);
                    break;
                case 2:
                    level2Credits.setText(String.format(getResources().getString(StringRes.activity_multilevel_people_credits), countText, stats.getLevel2Credits()));
                    setGridCount(level2Grid, count);
                    break;
                case 3:
                    level3Credits.setText(String.format(getResources().getString(StringRes.activity_multilevel_people_credits), countText, stats.getLevel3Credits()));
                    setGridCount(level3Grid, count);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Precondition: populateLevels has already installed a LevelAdapter on this grid; otherwise
     * the cast or the setCount call fails.
     */
    private void setGridCount(GridView gridView, int count) {
        LevelAdapter adapter = (LevelAdapter) gridView.getAdapter();
        adapter.setCount(count);
    }

    /**
     * Builds new adapters from the cached counts and computes the header totals. Empty-level icons
     * are only ever hidden here, and only for levels whose count is above zero.
     */
    private void populateLevels() {
        int countLevel1 = stats.getLevel1Count();
        int countLevel2 = stats.getLevel2Count();
        int countLevel3 = stats.getLevel3Count();

        level1Grid.setAdapter(new LevelAdapter(this, getActivity(), countLevel1));
        level2Grid.setAdapter(new LevelAdapter(this, getActivity(), countLevel2));
        level3Grid.setAdapter(new LevelAdapter(this, getActivity(), countLevel3));

        // For example, counts 4, 2 and 0 give 6 people.
        totalPeople = countLevel1 + countLevel2 + countLevel3;
        totalCredits = level1StoredCredits + level2StoredCredits + level3StoredCredits;
        totalCreditsLabel.setText(String.valueOf(totalCredits));
        peopleCounterView.setText(String.valueOf(totalPeople));

        if(countLevel1 > 0) { level1EmptyIcon.setVisibility(View.INVISIBLE); }
        if(countLevel2 > 0) { level2EmptyIcon.setVisibility(View.INVISIBLE); }
        if(countLevel3 > 0) { level3EmptyIcon.setVisibility(View.INVISIBLE); }
    }

    private View.OnClickListener createClickListener() {
        return new MultilevelClickListener(this);
    }

    /**
     * Exceptions while starting the request are printed and not rethrown.
     */
    final void fetchReferrer() {
        try {
            RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()).getAuthToken()).fetchReferrer(createReferrerListener(), createReferrerErrorListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showLoading swaps the invite icon for the progress bar, and hideLoading swaps them back;
     * they are called as a pair around the referrer request.
     */
    final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        inviteIcon.setVisibility(View.INVISIBLE);
    }

    final void hideLoading() {
        progressBar.setVisibility(View.INVISIBLE);
        inviteIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The link is server + "/referral/" + campaign + "_" + token, so server S, campaign c1 and
     * token t9 give S/referral/c1_t9.
     */
    final void shareReferral(String appToken) {
        String server = AdWallConfig.getInstance(getActivity()).getServerEndpoint();
        String campaign = CampaignSettings.getInstance(getActivity()).getCampaign();
        String url = server + "/referral/" + campaign + "_" + appToken;

        launchShareChooser(url);
    }

    /**
     * Builds one targeted ACTION_SEND text intent for each activity that handles plain text,
     * skipping packages listed in the resource array, and shows them all in one chooser. The
     * spinner is hidden first, so it disappears even when no app is left and nothing is started.
     */
    private void launchShareChooser(String text) {
        hideLoading();
        List<Intent> targetShareIntents=new ArrayList<>();
        Intent shareIntent=new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The query intent only needs the action and type; the shared text is added to each
        // targeted copy below.
        List<ResolveInfo> resInfos=getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        if(!resInfos.isEmpty()){
            System.out.println("Have package");
            for(ResolveInfo resInfo : resInfos){
                String packageName=resInfo.activityInfo.packageName;
                Log.i("Package Name", packageName);

                List<String> packages = Arrays.asList(getResources().getStringArray(StringArrays.packages));

                // Packages listed in the resource array are left out of the chooser
                if (packages.contains(packageName)){
                    continue;
                }

                Intent intent=new Intent();
                // Pinning each intent to one component makes the chooser list that activity
                // exactly once.
                intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setPackage(packageName);
                targetShareIntents.add(intent);

            }

            if(!targetShareIntents.isEmpty()){
                System.out.println("Have Intent");
                // remove(0) takes the first intent out as the chooser's main target, so it is not
                // repeated among the extra initial intents.
                Intent chooserIntent=Intent.createChooser(
                        targetShareIntents.remove(
                                0
                        ),
                        getResources().getString(
                                StringRes.main_activity_action_bar_title
                        )
                );
                // The remaining intents are added as extra entries, so every kept app appears
                // alongside the first.
                chooserIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        targetShareIntents.toArray(
                                new Parcelable[]{}
                        )
                );
                startActivity(chooserIntent);
            }else {
                System.out.println("Do not Have Intent");
            }
        }
    }

    /**
     * Each request gets new listener objects that hold this fragment so they can call back into
     * it.
     */
    private Response.Listener<JSONObject> createReferrerListener() {
        return new ReferrerResponseListener(this);
    }

    private Response.ErrorListener createReferrerErrorListener() {
        return new ReferrerErrorListener(this);
    }

    private Response.Listener<JSONObject> createParticipantsListener() {
        return new ParticipantsResponseListener(this);
    }

    private Response.ErrorListener createParticipantsErrorListener() {
        return new ParticipantsErrorListener(this);
    }
}
