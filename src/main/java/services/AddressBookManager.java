package services;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import models.ContactItem;

/** The phone's address book: its contacts with their phone numbers, read once access is granted. */
public final class AddressBookManager {

    public static final int REQUEST_CODE = 0x4b1;
    // The manager whose requestAccess waits for the user's answer, which the screen hands to onAccessResult.
    private static AddressBookManager waiting;

    public final ArrayList<ContactItem> contacts = new ArrayList<>();

    public boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the address book when access is held, else asks for it; the callback tells whether the
     * contacts were read, once the user answered.
     */
    public void requestAccess(Activity activity, Consumer<Boolean> callback) {
        if (hasPermission(activity)) {
            load(activity.getApplicationContext());
            callback.accept(true);
        } else {
            this.pendingCallback = callback;
            waiting = this;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE);
        }
    }

    /** The user's answer to requestAccess's request: the waiting manager reads the contacts or hears the refusal. */
    public static void onAccessResult(Context context, boolean granted) {
        AddressBookManager manager = waiting;
        waiting = null;
        if (manager != null && granted) {
            manager.loadContacts(context);
        } else if (manager != null) {
            manager.onPermissionDenied();
        }
    }

    /** Reads every contact that has a phone number, with all its numbers. */
    public void load(Context context) {
        clear();
        HashMap<Long, ContactItem> byId = new HashMap<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                ContactItem item = byId.get(id);
                if (item == null) {
                    item = new ContactItem(id, new ArrayList<>());
                    byId.put(id, item);
                    this.contacts.add(item);
                    item.name = cursor.getString(1);
                }
                item.phoneNumbers.add(cursor.getString(2));
            }
        }
    }

    public void clear() {
        this.contacts.clear();
    }

    /** The contacts whose name or one of whose numbers contains the search, ignoring case. */
    public List<ContactItem> filter(List<ContactItem> list, String search) {
        String text = search.toLowerCase(Locale.getDefault());
        ArrayList<ContactItem> result = new ArrayList<>();
        for (ContactItem item : list) {
            String name = item.name;
            boolean match = name != null && name.toLowerCase(Locale.getDefault()).contains(text);
            for (String number : item.phoneNumbers) {
                match |= number.contains(text);
            }
            if (match) {
                result.add(item);
            }
        }
        return result;
    }

    // The request code of the contact picker's access request, which its screen hands back.
    private static final int PICKER_REQUEST_CODE = 101;
    // The contact picker's callback while its access request waits for the user's answer.
    private Consumer<Boolean> pendingCallback;

    /**
     * Like requestAccess, but the screen itself passes the user's answer to loadContacts or
     * onPermissionDenied.
     */
    public void requestContacts(Activity activity, Consumer<Boolean> callback) {
        if (hasPermission(activity)) {
            load(activity.getApplicationContext());
            callback.accept(true);
        } else {
            this.pendingCallback = callback;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, PICKER_REQUEST_CODE);
        }
    }

    /** Access was granted: the contacts are read and the waiting callback hears it. */
    public void loadContacts(Context context) {
        load(context);
        answerPending(true);
    }

    public void onPermissionDenied() {
        answerPending(false);
    }

    private void answerPending(boolean granted) {
        Consumer<Boolean> callback = this.pendingCallback;
        this.pendingCallback = null;
        if (callback != null) {
            callback.accept(granted);
        }
    }
}
