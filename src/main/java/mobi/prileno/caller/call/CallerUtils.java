/*
 * Static helpers shared across the app, grouped around phone numbers, display formatting, device
 * facts and start-up work. The number helpers turn raw input into international form, using the
 * user's country from UserPrefs and the CountryCodes resource, and they fill PhoneNumber details
 * through libphonenumber. The display helpers derive avatar colors, initials, phone type labels
 * and short call times. Other helpers read device and account identifiers, the install source and
 * Play services state, and they start the ad SDK and its rewards service. The avatar color table
 * is the only state held here; preferences live in UserPrefs.
 */
package mobi.prileno.caller.call;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import app.mobile.adset.config.AdsetConfig;
import app.mobile.adset.config.AdsetStarter;
import app.mobile.adset.service.RewardsService;
import app.mobile.adset.tracking.AdsetTracker;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.prileno.caller.R;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.PhoneNumber;
import mobi.prileno.caller.data.enums.DateBucket;
import mobi.prileno.caller.data.enums.LaunchState;

import org.apache.commons.lang3.StringUtils;

public class CallerUtils {

  /**
   * Eight colors stored as packed int values. colorIndexFor keeps every index inside this table's
   * length.
   */
  private static int[] avatarColors = {
    -6845836, -1743531, -609448, -5914576, -16740995, -357299, -12350037, -4219905
  };

  /**
   * Ids from 0 to 7 index the table directly. Any other id is hashed, so equal ids always get the
   * same color. For example, id 20 is formatted as "20" and hashed with MD5. Byte 20 % 16 = 4 of
   * the 16-byte digest is taken, shifted into the range 0..255, and reduced modulo 8.
   */
  private static int colorIndexFor(int id) {
    if (id < 0 || id > 7) {
      try {
        String idStr;
        if (id >= 0) {
          idStr = String.format(Locale.US, "%d", id);
        } else {
          idStr = String.format(Locale.US, "%d", id);
        }
        if (idStr.length() > 15) {
          idStr = idStr.substring(0, 15);
        }
        MessageDigest algorithm;
        algorithm = MessageDigest.getInstance("MD5");
        byte[] messageDigest = algorithm.digest(idStr.getBytes());
        // MD5 digests are 16 bytes long, so the absolute remainder modulo 16 is always a valid
        // index, also for negative ids.
        id = messageDigest[Math.abs(id % 16)];
        // Java bytes are signed. Adding 256 maps -128..-1 onto 128..255 before the modulo.
        if (id < 0) {
          id += 256;
        }
        id = Math.abs(id) % avatarColors.length;
      } catch (Exception e) {
        e.printStackTrace();
        id = id % avatarColors.length;
      }
    }
    return id;

  }

  public static int getAvatarColor(int id) {
    return avatarColors[colorIndexFor(id)];
  }

  public static LaunchState getVersionState(Context context) {
    LaunchState result = null;
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      int currentVersion = UserPrefs.getInstance(context).getAppVersion();
      int newVersion = packageInfo.versionCode;
      result = resolveVersionState(newVersion, currentVersion);
      // The current versionCode is saved after the comparison. A second launch of the same build
      // therefore reports NORMAL until the versionCode rises.
      UserPrefs.getInstance(context).setAppVersion(newVersion);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * A stored version of -1 means no version was ever recorded. Only a strictly higher new
   * versionCode counts as NEW_VERSION.
   */
  private static LaunchState resolveVersionState(int newVersion, int currentVersion) {

    //First time run
    if (currentVersion == -1) return LaunchState.FIRST_TIME;

    //Currentversion is older than new version
    if (currentVersion < newVersion) return LaunchState.NEW_VERSION;

    //Currentversion is newer than new version - should not be possible
    if (currentVersion > newVersion) return LaunchState.NORMAL;

    if (currentVersion == newVersion) return LaunchState.NORMAL;

    //Default
    return LaunchState.NORMAL;
  }

  public static String getDeviceId(Context context) {
    String identifier = null;
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      // A null or empty telephony id, and any exception (such as a missing phone-state
      // permission), fall back to the secure ANDROID_ID setting.
      if (tm.getDeviceId() != null && !tm.getDeviceId().isEmpty()) {
        identifier = tm.getDeviceId();
      } else {
        identifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      }
    } catch (Exception e) {
      identifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    return identifier;
  }

  @SuppressWarnings("MissingPermission")
  public static String getGoogleUsername(Context context) {
    String googleUserEmail = "";
    try {
      googleUserEmail = getGoogleAccountEmail(context);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Returns the part before the first '@' of the first Google account. It returns null when
    // there is no account, the lookup fails, or the name has no '@'.
    if (googleUserEmail != null && !googleUserEmail.isEmpty()) {
      String split[] = googleUserEmail.split("@");
      if (split.length > 1) {
        return split[0];
      }
    }

    return null;
  }


  public static String getGoogleAccountEmail(Context context) {

    Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
    List<String>     possibleEmails = new LinkedList<>();

    for (Account account : accounts) {

      possibleEmails.add(account.name);
    }

    // Only the first account returned by AccountManager is used, and null means no Google account
    // is present.
    if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
      return possibleEmails.get(0);
    } else return null;

  }


  public static String getInitials(String displayName) {
    String initials = "";
    if (displayName == null) return initials;
    try {
      // Apostrophes and parentheses are removed before the name is split on single spaces.
      String cleanedName = displayName.replaceAll("'", "");
      cleanedName = cleanedName.replaceAll("[()]", "");
      String[] tokens = cleanedName.split(" ");
      // With two or more words, the first letters of the first two words are used. If either
      // letter is a digit, the result is empty. For example, "big house" gives "BH", while "2nd
      // floor" gives "".
      if (tokens.length > 1) {
        // An empty first token, as from a leading space, makes substring throw. The catch then
        // returns an empty string.
        initials = tokens[0].substring(0, 1) + tokens[1].substring(0, 1);
        initials = initials.toUpperCase();
        Pattern pattern = Pattern.compile(".*[0-9].*");
        Matcher matcher = pattern.matcher(initials);
        if (matcher.matches()) {
          initials = "";
        }
      } else {
        // A single word is checked and cut from the name as given
        if (displayName.length() >= 2) {
          Pattern pattern1 = Pattern.compile(".*[0-9].*");
          Matcher matcher1 = pattern1.matcher(displayName);
          if (!matcher1.matches()) {
            // Here the whole name must contain no digit and have at least two characters. Accents
            // are stripped only on this path.
            initials = displayName.substring(0, 2).toUpperCase();
            return StringUtils.stripAccents(initials);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return initials;
  }

  public static String getPhoneTypeLabel(Context ctx, int type) {
    switch (type) {
      case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
        return ctx.getResources().getString(R.string.phonenumber_type_car);
      case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
        return ctx.getResources().getString(R.string.phonenumber_type_company_main);
      case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
        return ctx.getResources().getString(R.string.phonenumber_type_main);
      case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
        return ctx.getResources().getString(R.string.phonenumber_type_mobile);
      case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
        return ctx.getResources().getString(R.string.phonenumber_type_home);
      case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
        return ctx.getResources().getString(R.string.phonenumber_type_work);
      case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
        return ctx.getResources().getString(R.string.phonenumber_type_work_mobile);
      case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
        return ctx.getResources().getString(R.string.phonenumber_type_other);
      // Any type not listed above, including custom types, gets the "other" label.
      default:
        return ctx.getResources().getString(R.string.phonenumber_type_other);
    }
  }

  public static DateBucket getDayCategory(long time) {

    int currentYear;
    int currentDay;

    //Get today's calendar information
    Calendar now = Calendar.getInstance();
    now.setTimeInMillis(System.currentTimeMillis());
    currentYear = now.get(Calendar.YEAR);
    currentDay = now.get(Calendar.DAY_OF_YEAR);

    //Get calendar information of the provided timestamp
    Calendar then = Calendar.getInstance();
    then.setTimeInMillis(time);
    int thenYear = then.get(Calendar.YEAR);
    int thenDay = then.get(Calendar.DAY_OF_YEAR);

    //Then is on the same day
    if (currentYear == thenYear && currentDay == thenDay) return DateBucket.TODAY;

    //Then is yesterday, also across a new year
    now.add(Calendar.DAY_OF_YEAR, -1);
    if (now.get(Calendar.YEAR) == thenYear && now.get(Calendar.DAY_OF_YEAR) == thenDay) return DateBucket.YESTERDAY;

    //Then is something older
    return DateBucket.OLDER;

  }

  public static String formatCallTime(long timestamp) {

    //Get today's calendar information
    Calendar now = Calendar.getInstance();

    //Get calendar information of the provided timestamp
    Calendar callTime = Calendar.getInstance();
    callTime.setTimeInMillis(timestamp);

    String formattedTime = "";
    boolean sameDay = DateUtils.isToday(timestamp);
    int min = callTime.get(Calendar.MINUTE);
    String minutes;
    // Minutes are zero-padded to two digits and hours are not, so 9 hours and 5 minutes becomes
    // "9:05".
    if (String.valueOf(min).length() == 1) {
      minutes = "0" + min;
    } else {
      minutes = String.valueOf(min);
    }
    String hour = String.valueOf(callTime.get(Calendar.HOUR_OF_DAY));
    String month = String.valueOf(callTime.get(Calendar.MONTH) + 1);
    // The last two digits of a four-digit year give the short year in the d/M/yy date.
    String year = String.valueOf(callTime.get(Calendar.YEAR)).substring(2, 4);
    String day = callTime.get(Calendar.DAY_OF_MONTH) + "/" + month + "/" + year;

    if (sameDay) {
      formattedTime = hour + ":" + minutes;
    } else {
      // Calls from an earlier day within the past 7 × 24 hours show only the weekday name in the
      // default locale. Older calls show the day, month, year and time.
      if ((now.getTimeInMillis() - timestamp) <= TimeUnit.HOURS.toMillis(24 * 7)) {
        formattedTime = callTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
      } else {
        formattedTime = day + ", " + hour + ":" + minutes;
      }
    }

    return formattedTime;
  }

  /**
   * For a given number and user pref transform it to a international normalized format
   * e.x. +1xxxxxxxxxx
   */
  public static String toInternationalNumber(Context context, String number) {
    // Spaces are removed first. A number made only of digits, without a leading + or 00, gets "+"
    // and the dial code of the user's country. For example, "555 1234" with dial code 1 becomes
    // "+15551234". Input with any other character is returned without its spaces.
    number = number.replace(" ", "");
    if (StringUtils.isNumeric(number) && !number.startsWith("+") && !number.startsWith("00")) {
      String dialCode = getDialCodeForCountry(context, UserPrefs.getInstance(context).getCountryCode());
      number = "+" + dialCode + number;
    }
    return number;
  }

  /**
   * Transform the country code retrieved from preferences to a Prefix dial code
   * e.x. 91  (Indian)
   *
   * @return Prefix dial code
   */
  public static String getDialCodeForCountry(Context context, String countryCode) {
    // The country code is accepted only if it matches one of the platform's ISO country codes,
    // ignoring case. An unknown code gives an empty dial code.
    for (String iso : Locale.getISOCountries()) {
      if (iso.equalsIgnoreCase(countryCode)) {
        return getDialCodeForIso(context, iso);
      }
    }
    return "";
  }

  /**
   * Looks up the dial code for an ISO country code in the CountryCodes string array,
   * whose entries hold the dial code and the country code separated by a comma
   */
  public static String getDialCodeForIso(Context context, String iso) {

    try {
      String[] countries = context.getResources().getStringArray(R.array.CountryCodes);
      for (String currentCountry : countries) {
        // Each entry is split on its comma. Field 1 is compared with the ISO code after trimming,
        // case-sensitively, and field 0 is returned. An entry without a comma throws, which ends
        // the whole search with "".
        String[] s = currentCountry.split(",");
        if (s[1].trim().equals(iso.trim())) return s[0];
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String formatPhoneNumber(String countryIso, String phoneNumber) throws Exception {
    return formatPhoneNumberWithPrefix(countryIso, phoneNumber, "00");
  }

  /**
   * Parses the number for the given region and returns prefix + country code + national number;
   * throws if the number is not valid
   */
  public static String formatPhoneNumberWithPrefix(String countryIso, String phoneNumber, String prefix) throws Exception {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    Phonenumber.PhoneNumber phNumberProto = phoneUtil.parse(phoneNumber, countryIso.toUpperCase(Locale.ENGLISH));
    if (!phoneUtil.isValidNumber(phNumberProto)) {
      throw new Exception("Invalid Phone Number");
    } else {
      // The result joins the prefix, the country calling code and the national number without
      // separators. For example, country code 1 with national number N gives "001N".
      return prefix + phNumberProto.getCountryCode() + phNumberProto.getNationalNumber();
    }
  }

  /**
   * Returns true if the given package is installed
   */
  public static boolean isPackageInstalled(Context context, String packageName) {
    boolean found = true;
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
      found = false;
    }

    return found;
  }

  /**
   * Parses the number every time. Only fields that are null or empty, or a type of -1, are
   * replaced, so values already set are kept. The same object is changed in place and returned.
   */
  public static PhoneNumber fillPhoneNumberDetails(PhoneNumber phoneNumber) {
    PhoneNumber parsedNumber = parsePhoneNumber(phoneNumber.getNumber());

    if (phoneNumber.getNormalizedNumber() == null ||
      phoneNumber.getNormalizedNumber().isEmpty()) {
      phoneNumber.setNormalizedNumber(parsedNumber.getNormalizedNumber());
    }

    if (phoneNumber.getFormattedNumber() == null ||
      phoneNumber.getFormattedNumber().isEmpty()) {
      phoneNumber.setFormattedNumber(parsedNumber.getFormattedNumber());
    }

    if (phoneNumber.getCountryIso() == null ||
      phoneNumber.getCountryIso().isEmpty()) {
      phoneNumber.setCountryIso(parsedNumber.getCountryIso());
    }

    if (phoneNumber.getType() == -1) {
      phoneNumber.setType(parsedNumber.getType());
    }

    return phoneNumber;
  }

  public static PhoneNumber parsePhoneNumber(String number) {
    PhoneNumber toReturn = new PhoneNumber();
    toReturn.setNumber(number);
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();
    String parsableNumber;
    String replacedPadding = number.replaceAll(" ","");
    // A leading international "00" is turned into "+". Parsing uses no default region, so only
    // numbers with a leading + can succeed.
    if (replacedPadding.startsWith("00")) {
      parsableNumber = replacedPadding.replaceFirst("00", "+");
    }  else {
      parsableNumber = replacedPadding;
    }

    try {
      Phonenumber.PhoneNumber p = phoneUtil.parse(parsableNumber, "");
      // The country field receives the geocoder's place description in the default locale, and the
      // normalized field receives only the country calling code.
      String countryStr = geocoder.getDescriptionForNumber(p, Locale.getDefault());
      String formattedNumber = phoneUtil.getNationalSignificantNumber(p);
      String normalizedNumber = String.valueOf(p.getCountryCode());
      toReturn.setCountryIso(countryStr);
      toReturn.setFormattedNumber(formattedNumber);
      toReturn.setNormalizedNumber(normalizedNumber);
      PhoneNumberType type = phoneUtil.getNumberType(p);
      // Fixed lines map to TYPE_MAIN. Mobile numbers, and numbers that may be either fixed or
      // mobile, map to TYPE_MOBILE. Every other type maps to TYPE_OTHER.
      if (type.name().equals(PhoneNumberType.FIXED_LINE.name())) {
        toReturn.setType(ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
      } else if (type.name().equals(PhoneNumberType.MOBILE.name())) {
        toReturn.setType(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
      } else if (type.name().equals(PhoneNumberType.FIXED_LINE_OR_MOBILE.name())) {
        toReturn.setType(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
      } else {
        toReturn.setType(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
      }
    } catch (NumberParseException e) {
      e.printStackTrace();
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }

    return toReturn;
  }

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager
      = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // A network that is still connecting also counts as available.
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

  public static Contact createContact(Context context, String number) {
    String intlNumber = CallerUtils.toInternationalNumber(context, number);
    PhoneNumber phone = new PhoneNumber();
    phone.setNumber(intlNumber);
    phone = CallerUtils.fillPhoneNumberDetails(phone);
    Contact contact = new Contact();
    contact.setPhoneNumber(phone);
    // The display name stays the number as given, while the phone number is stored in
    // international form with parsed details.
    contact.setDisplayName(number);
    return contact;
  }

  public static boolean isValidPhoneNumber(String number) {
    if (number.startsWith("+")) {
      // A leading + becomes "00", so numbers in + and 00 form are both accepted by the
      // digits-and-spaces test.
      number = number.replaceFirst("\\+", "00");
    }
    return StringUtils.isNumericSpace(number);
  }

  public static String formatDuration(long ms) {
    // Each field subtracts the part already counted by the larger unit. For example, 3,725,000 ms
    // gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, which is "01:02:05". The
    // hours field is not wrapped at 24.
    return String.format("%02d:%02d:%02d",
      TimeUnit.MILLISECONDS.toHours(ms),
      TimeUnit.MILLISECONDS.toMinutes(ms) -
        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
      TimeUnit.MILLISECONDS.toSeconds(ms) -
        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))
    );
  }

  public static boolean isNumberFlagged(Context ctx, String number) {
    HashMap<String, Integer> numbersPermissionMap = UserPrefs.getInstance(ctx).getPermissionsMap();
    // A number counts as flagged only when it is present in the permissions map with the value -1.
    return numbersPermissionMap.containsKey(number) && (numbersPermissionMap.get(number) == -1);
  }

  /**
   * The ad SDK is configured before the campaign receivers are reported and before the rewards
   * service and SDK are started.
   */
  public static void setupAdsAndServices(Context context) {
    final AdsetConfig configuration = AdsetConfig.getInstance(context);

    //Setup Adsetter
    configuration.setConfigUrl("https://storage.example/settings/app.json");
    configuration.setEnabled(true);
    configuration.setLoggingEnabled(true);
    configuration.setRewardsEnabled(true);

    reportCmpReceivers(context);

    Intent i = new Intent(context, RewardsService.class);
    context.startService(i);
    AdsetStarter.start(context);

  }

  /**
   * The usage sync adapter woke the app: make sure the ad SDK and its rewards service run.
   */
  public static void handleSyncInvoked(Context context) {
    setupAdsAndServices(context);
  }

  private static void reportCmpReceivers(Context context) {
    ArrayList<String> cmpReceivers = UserPrefs.getInstance(context).getCampaignReceivers();

    //Only post if there are receivers.
    if (cmpReceivers.size() > 0) {
      Answers.getInstance().logCustom(new CustomEvent("CEA_EVENT").putCustomAttribute("cea_app_cmp_receiver", ""));
      AdsetTracker.logEvent(context, "cea_app_cmp_receiver", cmpReceivers.toString());

      //Clear stored list of receivers.
      UserPrefs.getInstance(context).clearCampaignReceivers();
    }
  }

  public static boolean isInstalledFromPlayStore(Context context) {
    try {
      String installationSouce = context.getPackageManager().getInstallerPackageName(context.getPackageName());

      // A null installer name, as for sideloaded installs, throws here and ends in the catch,
      // which returns false.
      if (installationSouce.equals("com.android.vending")) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public static boolean isPlayServicesAvailable(Context context) {
    try {
      int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

      // Any result other than SUCCESS, including states that need an update or are disabled,
      // counts as unavailable.
      if (resultCode == ConnectionResult.SUCCESS) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }
}
