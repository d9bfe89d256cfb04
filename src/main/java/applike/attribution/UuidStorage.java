/*
 * Persists the attribution uuid in the private "applike-attribution" preferences. saveUuid writes
 * the id together with the finished flag that startAttribution checks first.
 */
package applike.attribution;

import android.content.Context;

class UuidStorage {
    static String getUuid(Context context) {
        // Returns the literal "uuid" when nothing is stored; that value fails UUID parsing in
        // startAttribution.
        return context.getSharedPreferences("applike-attribution", Context.MODE_PRIVATE)
                .getString("uuid", "uuid");
    }

    static void saveUuid(Context context, String uuid) {
        context.getSharedPreferences("applike-attribution", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("is_create_finished", true)
                .putString("uuid", uuid)
                .apply();
    }

    static boolean isCreateFinished(Context context) {
        return context.getSharedPreferences("applike-attribution", Context.MODE_PRIVATE)
                .getBoolean("is_create_finished", false);
    }
}
