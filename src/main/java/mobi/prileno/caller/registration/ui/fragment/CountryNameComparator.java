/*
 * Orders country names alphabetically ignoring case, for sorting the country dropdown adapter;
 * compare casts both arguments to String, so any other type throws ClassCastException.
 */
package mobi.prileno.caller.registration.ui.fragment;

import java.util.Comparator;

class CountryNameComparator implements Comparator {
        final PhoneEntryFragment owner;

        CountryNameComparator(PhoneEntryFragment owner) {
            this.owner = owner;
        }

        @Override
        public int compare(Object o1, Object o2) {
            String name1 = (String)o1;
            String name2 = (String)o2;
            return compareNames(name1,name2);
        }

        public int compareNames(String name1, String name2) {
            return name1.compareToIgnoreCase(name2);
        }
    }
