package mobi.prileno.caller.contacts;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Profile;

import mobi.prileno.caller.call.SdkVersion;

/**
 * To keep track of the query information used to load contacts.
 */
@SuppressLint("InlinedApi")
public interface ContactsQuery {

	Uri PROFILE_URI = ContactsContract.Profile.CONTENT_URI;

	// Define the list of columns that will be returned by the query
	String[] PROFILE_PROJECTION = { ContactsContract.Profile._ID, Profile.DISPLAY_NAME_PRIMARY,
			ContactsContract.Profile.LOOKUP_KEY, ContactsContract.Profile.PHOTO_THUMBNAIL_URI,
			Profile.IS_USER_PROFILE, Profile.HAS_PHONE_NUMBER, };

	// Content URI of the phone numbers table
	Uri PHONE_URI = Phone.CONTENT_URI;

	// The query selection criteria: contacts with a non-empty display name
	// that belong to a visible group.
	String CONTACT_SELECTION = buildContactSelection();

	/**
	 * Produces "display_name<>'' AND in_visible_group=1" on every SDK level.
	 */
	private static String buildContactSelection() {
		StringBuilder builder = new StringBuilder();
		if (SdkVersion.isHoneycombOrNewer()) {
		}
		builder.append(Contacts.DISPLAY_NAME).append("<>''").append(" AND ").append("in_visible_group").append("=1");
		return builder.toString();
	}

	/**
	 * Must stay above CONTACT_PROJECTION, which reads it. Interface fields initialize in text
	 * order, so moving it below would put null in the projection.
	 */
	String SORT_KEY_COLUMN = SdkVersion.isHoneycombOrNewer() ? Contacts.SORT_KEY_PRIMARY : Contacts.DISPLAY_NAME;

	// The query projection (columns to fetch from the provider)
	String[] CONTACT_PROJECTION = buildContactProjection();

	/**
	 * Always six columns. On older SDKs _ID fills the thumbnail slot, so the positions keep the
	 * same order.
	 */
	private static String[] buildContactProjection() {
		return new String[] { Contacts._ID, Contacts.LOOKUP_KEY,
				SdkVersion.isHoneycombOrNewer() ? Contacts.DISPLAY_NAME_PRIMARY : Contacts.DISPLAY_NAME,
				SdkVersion.isHoneycombOrNewer() ? Contacts.PHOTO_THUMBNAIL_URI : Contacts._ID, CommonDataKinds.Phone.NUMBER, SORT_KEY_COLUMN };
	}

}
