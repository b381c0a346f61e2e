/*
 * Static helpers that read the contacts provider and the user's profile through ContentResolver
 * queries. They return Contact and PhoneNumber objects or a plain map. Each query method catches
 * and prints any exception and closes its cursor in finally, so failures show up as empty, partial
 * or null results rather than thrown exceptions. findContactByNumber is the exception: it throws
 * up front on a null or empty number. Phone rows are kept only when CallerUtils.isValidPhoneNumber
 * accepts them, and are filled in through toInternationalNumber and fillPhoneNumberDetails.
 * isMobileNumber and getCountryName work on plain numbers, using libphonenumber and a country-code
 * string array resource.
 */
package mobi.prileno.caller.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.Profile;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.prileno.caller.R;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.PhoneNumber;
import mobi.prileno.caller.call.CallerUtils;

public class ContactRepository {

	/**
	 * Each valid row overwrites the same object, so the result describes the last valid row in
	 * cursor order. With no valid rows, a null cursor or an early failure, it is a blank
	 * PhoneNumber, never null.
	 */
	public static PhoneNumber getFirstPhoneNumber(Context context, long contactId) {

		PhoneNumber phoneNumber = new PhoneNumber();

		Cursor phones = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
				CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

		try {
			if (phones != null) {

				while (phones.moveToNext()) {

					String phNumber = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER));

					if (CallerUtils.isValidPhoneNumber(phNumber)) {

						int type = phones.getInt(phones.getColumnIndex(CommonDataKinds.Phone.TYPE));

						boolean isPrimary = phones.getInt(phones.getColumnIndex(CommonDataKinds.Phone.IS_PRIMARY)) == 1;

						phoneNumber.setNumber(phNumber);
						phoneNumber.setNormalizedNumber(CallerUtils.toInternationalNumber(context, phNumber));
						phoneNumber.setType(type);
						phoneNumber.setPreferred(isPrimary);

						phoneNumber = CallerUtils.fillPhoneNumberDetails(phoneNumber);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phones != null) {
				phones.close();
			}
		}

		return phoneNumber;
	}

	/**
	 * Returns one filled-in PhoneNumber per valid row, in cursor order. Rows added before an
	 * exception are kept, and the list is empty when the cursor is null or no row is valid.
	 */
	public static ArrayList<PhoneNumber> getPhoneNumbers(Context context, long contactId) {

		ArrayList<PhoneNumber> numberArrayList = new ArrayList<PhoneNumber>();

		Cursor phones = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
				CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

		try {
			if (phones != null) {
				// Column indexes are resolved once, before the loop, rather than on every row.
				int phNumberCol = phones.getColumnIndex(CommonDataKinds.Phone.NUMBER);
				int typeCol = phones.getColumnIndex(CommonDataKinds.Phone.TYPE);
				int isPrimaryCol = phones.getColumnIndex(CommonDataKinds.Phone.IS_PRIMARY);

				while (phones.moveToNext()) {

					String phNumber = phones.getString(phNumberCol);

					if (CallerUtils.isValidPhoneNumber(phNumber)) {

						int type = phones.getInt(typeCol);

						boolean isPrimary = phones.getInt(isPrimaryCol) == 1;

						PhoneNumber phoneNumber = new PhoneNumber();
						phoneNumber.setNumber(phNumber);
						phoneNumber.setNormalizedNumber(CallerUtils.toInternationalNumber(context, phNumber));
						phoneNumber.setType(type);
						phoneNumber.setPreferred(isPrimary);

						numberArrayList.add(CallerUtils.fillPhoneNumberDetails(phoneNumber));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phones != null) {
				phones.close();
			}
		}

		return numberArrayList;
	}

	/**
	 * Returns null when the lookup matches no row or any later step throws.
	 */
	public static Contact findContactByNumber(Context context, String number) {

		Contact contact = null;

		if (number == null || number.isEmpty()) {
			throw new NullPointerException("No contact was found");
		}

		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor phones = context.getContentResolver().query(uri, new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY, PhoneLookup.PHOTO_URI,
				PhoneLookup.TYPE, PhoneLookup.NUMBER }, null, null, null);

		try {
			// Only the first matching row is used, even if the lookup matches several contacts.
			if (phones != null && phones.moveToFirst()) {

				String displayName = phones.getString(phones.getColumnIndex(PhoneLookup.DISPLAY_NAME));

				final String photoThumb = phones.getString(phones.getColumnIndexOrThrow(PhoneLookup.PHOTO_URI));
				// The contact id is parsed as a long for getPhoneNumbers.
				String contactId = phones.getString(phones.getColumnIndexOrThrow(PhoneLookup._ID));
				String lookupKey = phones.getString(phones.getColumnIndexOrThrow(PhoneLookup.LOOKUP_KEY));

				phones.getInt(phones.getColumnIndexOrThrow(PhoneLookup.TYPE));
				String phNumber = phones.getString(phones.getColumnIndexOrThrow(PhoneLookup.NUMBER));

				PhoneNumber phoneNumber = new PhoneNumber();
				phoneNumber.setNumber(phNumber);
				// The normalized form comes from the caller's argument, while the stored number is
				// the provider's own text. The two can therefore differ in formatting.
				phoneNumber.setNormalizedNumber(CallerUtils.toInternationalNumber(context, number));

				phoneNumber = CallerUtils.fillPhoneNumberDetails(phoneNumber);

				// The id string is parsed to a long, and a second query runs while the lookup
				// cursor is still open. Any exception here makes the method return null.
				ArrayList<PhoneNumber> phoneList = getPhoneNumbers(context, Long.valueOf(contactId));

				Uri uriPhoto = null;
				if (photoThumb != null) {
					uriPhoto = Uri.parse(photoThumb);
				}

				contact = new Contact(contactId, displayName, phoneNumber, uriPhoto, lookupKey, phoneList);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phones != null) {
				phones.close();
			}
		}

		return contact;
	}

	/**
	 * Returns a map with the keys NAME, PHOTO_URI and PROFILE_ID. PHOTO_URI may map to null, and
	 * PROFILE_ID is "-1" when no profile id was read.
	 */
	public static HashMap<String, String> getProfile(Context context) {

		Cursor cursor;
		String name = null;
		int profileId = -1;
		String photo_thumb_uri = null;
		String[] PROJECTION = ContactsQuery.PROFILE_PROJECTION;

		HashMap<String, String> map = new HashMap<String, String>();

		cursor = context.getContentResolver().query(ContactsQuery.PROFILE_URI, PROJECTION, null, null, null);

		try {

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					// Skip rows until the user's own profile is reached
					if (cursor.getCount() > 1) {
						int isUserProfileColumn = cursor.getColumnIndexOrThrow(Profile.IS_USER_PROFILE);
						while (cursor.getInt(isUserProfileColumn) != 1) {
							cursor.moveToNext();
						}
					}
					name = cursor.getString(cursor.getColumnIndexOrThrow(Profile.DISPLAY_NAME_PRIMARY));
					photo_thumb_uri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Profile.PHOTO_THUMBNAIL_URI));

					// The id is read last. An exception on an earlier column therefore leaves
					// PROFILE_ID at -1 even if the name was already set.
					profileId = cursor.getInt(cursor.getColumnIndexOrThrow(Profile._ID));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The fallback also runs when the query returned nothing or failed, so NAME comes from
		// CallerUtils.getGoogleUsername whenever no display name was read.
		if (name == null)
			name = CallerUtils.getGoogleUsername(context);
		map.put("NAME", name);
		map.put("PHOTO_URI", photo_thumb_uri);
		map.put("PROFILE_ID", String.valueOf(profileId));

		return map;
	}

	/**
	 * The lookupKey argument is matched against LOOKUP_KEY. Null or empty returns false without a
	 * query, and only STARRED == 1 counts.
	 */
	public static boolean isStarred(Context context, String lookupKey) {

		boolean isStared;
		Cursor cursor;
		int favorite = 0;
		String[] projection = new String[] { Contacts._ID, Contacts.STARRED };
		final String selection = Contacts.LOOKUP_KEY + "=?";
		String[] selectionArgs = new String[] { lookupKey };

		if (lookupKey == null || lookupKey.isEmpty()) {
			isStared = false;
		} else {
			cursor = context.getContentResolver().query(Contacts.CONTENT_URI, projection, selection, selectionArgs, null);

			try {
				if (cursor != null && cursor.moveToFirst()) {
					favorite = cursor.getInt(cursor.getColumnIndexOrThrow(Contacts.STARRED));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// With no matching row, favorite stays 0, so an unknown key reports false.
			isStared = favorite == 1;
		}

		return isStared;
	}

	/**
	 * Strips spaces and dashes and turns a leading "00" into "+": "0044 7911-123 456" becomes
	 * "+447911123456". When phoneUtil.isNANPACountry accepts the country name, FIXED_LINE_OR_MOBILE counts as
	 * mobile; otherwise only MOBILE does. A parse error is logged and returns false.
	 */
	public static boolean isMobileNumber(String string) {
		// A null argument throws NullPointerException here, outside the try, so it reaches the
		// caller.
		String s = string.replaceAll(" ", "");
		s = s.replaceAll("-", "");
		if (s.startsWith("00")) {
			s = s.replaceFirst("00", "+");
		}
		boolean isMobile = false;

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		Phonenumber.PhoneNumber mobileNumber;
		try {
			// The empty default region means only numbers in international "+" form can parse.
			// That is why the leading "00" is rewritten first. A local-format number throws and
			// gives false.
			mobileNumber = phoneUtil.parse(s, "");

			if (phoneUtil.isPossibleNumber(mobileNumber)) {

				String countryName = getCountryName(CallerApplication.getInstance()
						.getApplicationContext(), mobileNumber.getCountryCode());

				if (phoneUtil.isNANPACountry(countryName)) {
					isMobile = phoneUtil.getNumberType(mobileNumber).equals(PhoneNumberType.FIXED_LINE_OR_MOBILE);
				} else {
					isMobile = phoneUtil.getNumberType(mobileNumber).equals(PhoneNumberType.MOBILE);
				}
			}

		} catch (NumberParseException e) {
			s += ", Error Type:" + e.getErrorType();
			Log.d("ErrorPhone: ", s);
			e.printStackTrace();
		}

		return isMobile;
	}

	/**
	 * Scans the CountryCodes resource for "code,name" entries and returns the text after the first
	 * comma of the first entry whose trimmed code equals countryCode. An entry "44,Name" with
	 * countryCode 44 gives "Name". The name itself is not trimmed, and "" is returned when nothing
	 * matches.
	 */
	public static String getCountryName(Context context, int countryCode) {

		String result = "";

		for (String coCode : context.getResources().getStringArray(R.array.CountryCodes)) {
			String[] split = coCode.split(",");

			if (split[0].trim().equals(String.valueOf(countryCode))) {
				result = split[1];
				break;
			}

		}

		return result;

	}

	/**
	 * Always returns a Contact, never null. Only the display name and photo URI are set on it.
	 * With no matching row, the Contact is left as its no-argument constructor built it.
	 */
	public static Contact getContactById(Context context, long id) {

		Contact contact = new Contact();

		Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI,

		new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_URI, Contacts.LOOKUP_KEY },

		ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(id) }, null);

		try {
			if (cursor != null) {

				while (cursor.moveToNext()) {

					String displayName = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));

					final String photoThumb = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.PHOTO_URI));
					if (photoThumb != null && !photoThumb.isEmpty()) {
						contact.setPhotoUri(Uri.parse(photoThumb));
					}

					contact.setDisplayName(displayName);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contact;
	}

	/**
	 * Each Contact carries only its id, name and optional photo, and its numbers are not loaded.
	 * The string id can be parsed back to a long for getPhoneNumbers.
	 */
	public static ArrayList<Contact> getAllContacts(Context context) {

		ArrayList<Contact> contacts = new ArrayList<Contact>();

		Cursor cursor = context.getContentResolver().query(
				// The table to query.
				Contacts.CONTENT_URI,

				// Which columns to return.
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_URI },

				// Which rows to return (contacts with a phone number)
				Contacts.HAS_PHONE_NUMBER + "=1",

				// Selection arguments (none)
				null,

				// Put the results in ascending order by name
				Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		try {
			if (cursor != null) {

				int idIndex = cursor.getColumnIndex(Contacts._ID);
				int displayNameIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
				int photoUriIndex = cursor.getColumnIndex(Contacts.PHOTO_URI);

				while (cursor.moveToNext()) {

					Contact contact = new Contact();

					long id = cursor.getLong(idIndex);
					String name = cursor.getString(displayNameIndex);
					String photoUri = cursor.getString(photoUriIndex);

					// The contact id is kept as its decimal string.
					contact.setContactId(String.valueOf(id));
					contact.setDisplayName(name);

					// A null or empty photo string leaves photoUri unset instead of parsing "".
					if (photoUri != null && !photoUri.isEmpty()) {
						contact.setPhotoUri(Uri.parse(photoUri));
					}

					contacts.add(contact);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

}
