/*
 * Kinds of contact update: changing favourite status or marking a number as default.
 */
package mobi.prileno.caller.UI.activity;

enum ContactUpdateType {
  UPDATE_CONTACT_FAVOURITE_STATUS,
  MARK_NUMBER_AS_DEFAULT
}
