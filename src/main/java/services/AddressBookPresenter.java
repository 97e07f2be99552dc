/*
 * Relays contact events from the twinme context to an invitation screen on the UI thread. An
 * observer registered in the constructor turns each created or updated contact into a new
 * ContactListener holding its name. It records that item in two parallel lists kept under the lock
 * of contacts, then posts it to the listener. Deletions are reported only for ids already
 * recorded. dispose unregisters the observer.
 */
package services;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.UUID;

import models.ContactListener;

import unnamed.BaseService;
import unnamed.Contact;
import unnamed.Profile;
import unnamed.TwinmeContext;

/**
 * Presenter of the invitation screens: tells the screen of the contacts made, changed or deleted
 * while it shows, in the order it heard of them.
 */
public class AddressBookPresenter extends BaseService {

    /**
     * What the invitation screens are told; each hears the events it overrides.
     */
    public interface Listener {

        default void onCreateContact(@NonNull ContactListener contactListener) {
        }

        default void onUpdateContact(@NonNull ContactListener contactListener) {
        }

        default void onContactUpdated(@NonNull ContactListener contactListener) {
        }

        default void onContactDeleted(@NonNull ContactListener contactListener) {
        }
    }

    private final ArrayList<ContactListener> contacts = new ArrayList<>();
    /**
     * Parallel to contacts: the id at index i belongs to the item at index i, and both lists
     * change only together under the contacts lock.
     */
    private final ArrayList<UUID> contactIds = new ArrayList<>();
    private final TwinmeContext.DefaultObserver contactObserver;

    public AddressBookPresenter(@NonNull Activity activity, @NonNull TwinmeContext twinmeContext, @NonNull Listener listener) {

        super("AddressBookPresenter", activity, twinmeContext, listener);

        this.contactObserver = new TwinmeContext.DefaultObserver() {

            @Override
            public void onCreateContact(long requestId, Contact contact) {
                ContactListener item = contactOf(contact);
                // The item is recorded before the post, so getContactPosition can already find it
                // when the screen hears of it.
                runOnUiThread(() -> listener.onCreateContact(item));
            }

            @Override
            public void onUpdateContact(long requestId, Profile contact) {
                ContactListener item = contactOf(contact);
                // An update is reported twice in one UI-thread task: first as onUpdateContact,
                // then as onContactUpdated.
                runOnUiThread(() -> {
                    listener.onUpdateContact(item);
                    listener.onContactUpdated(item);
                });
            }

            @Override
            public void onDeleteContact(long requestId, UUID contactId) {
                synchronized (contacts) {
                    // A contact that was never created or updated while this presenter observed is
                    // unknown here and is not reported.
                    int position = contactIds.indexOf(contactId);
                    if (position >= 0) {
                        ContactListener item = contacts.get(position);
                        runOnUiThread(() -> listener.onContactDeleted(item));
                    }
                }
            }
        };
        twinmeContext.addObserver(this.contactObserver);
    }

    /**
     * The place of the contact among those the screen was told of, -1 when it was not.
     */
    public int getContactPosition(@NonNull ContactListener contactListener) {

        synchronized (contacts) {
            return contacts.indexOf(contactListener);
        }
    }

    private ContactListener contactOf(Profile contact) {

        ContactListener item = new ContactListener(contact.getName(), null);
        synchronized (contacts) {
            // An id seen before keeps its place with the new item, so its screen position stays
            // the same; for example, updating the second contact replaces index 1 instead of
            // appending at index 2.
            int position = contactIds.indexOf(contact.id);
            if (position >= 0) {
                contacts.set(position, item);
            } else {
                contactIds.add(contact.id);
                contacts.add(item);
            }
        }
        return item;
    }

    @Override
    public void dispose() {

        // Stops the observer before the base class disposes.
        this.twinmeContext.removeObserver(this.contactObserver);
        super.dispose();
    }
}
