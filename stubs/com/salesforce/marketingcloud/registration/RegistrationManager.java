// Stand-in for the Salesforce Marketing Cloud SDK (not served; push and analytics): the contact's
// key and attributes, kept in memory; no push registration happens, so there is no system token.
package com.salesforce.marketingcloud.registration;

import java.util.HashMap;
import java.util.Map;

public final class RegistrationManager {
    private String contactKey;
    private final Map<String, String> attributes = new HashMap<>();

    public synchronized String getContactKey() {
        return contactKey;
    }

    public synchronized Map<String, String> getAttributes() {
        return new HashMap<>(attributes);
    }

    /** The push token; null as this stand-in registers with no push service. */
    public String getSystemToken() {
        return null;
    }

    public Editor edit() {
        return new Editor();
    }

    /** Collects changes; commit applies them together. */
    public final class Editor {
        private String newContactKey;
        private final Map<String, String> set = new HashMap<>();
        private final Map<String, Boolean> cleared = new HashMap<>();

        public Editor setContactKey(String key) {
            newContactKey = key;
            return this;
        }

        public Editor setAttribute(String key, String value) {
            set.put(key, value);
            cleared.remove(key);
            return this;
        }

        public Editor clearAttribute(String key) {
            set.remove(key);
            cleared.put(key, true);
            return this;
        }

        /** Applies the changes; false when a contact key or attribute key is empty. */
        public boolean commit() {
            if (newContactKey != null && newContactKey.isEmpty()) {
                return false;
            }
            for (String key : set.keySet()) {
                if (key == null || key.isEmpty()) {
                    return false;
                }
            }
            synchronized (RegistrationManager.this) {
                if (newContactKey != null) {
                    contactKey = newContactKey;
                }
                for (String key : cleared.keySet()) {
                    attributes.remove(key);
                }
                attributes.putAll(set);
            }
            return true;
        }
    }
}
