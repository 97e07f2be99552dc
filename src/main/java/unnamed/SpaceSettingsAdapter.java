/*
 * Drives a RecyclerView in one of three layouts, picked by the constructor that builds the
 * adapter: search results in mode 0, the message settings of a space in mode 1, and the settings
 * of a space in mode 2. Each constructor fixes mode and gives the untyped fields items, settings,
 * listener, callback and activity a meaning of its own. Every override switches on mode first and
 * casts those fields to match. getItemViewType turns a row into a view type number,
 * onCreateViewHolder builds a holder for that number, and onBindViewHolder casts the holder back
 * on the same number, so the three mappings must change together. In modes 1 and 2, each switch
 * reads its checked state from the Space in settings every time its row is bound.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import mobi.skred.app.R;

import org.evroren.twinme.ui.spaces.MessageSettingsSpaceActivity;
import org.evroren.twinme.ui.spaces.SettingsSpaceActivity;
import org.evroren.twinme.utils.AvatarView;

/**
 * Only the constructors set mode, and each sets it to one value, so an adapter keeps a single
 * layout for its whole life. The untyped fields below are cast on every call, so a field that
 * holds the wrong type for the mode fails with ClassCastException at the first bind or count, not
 * at construction.
 */
public final class SpaceSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: search results, 1: message settings of a space, 2: settings of a space
    public final byte mode;
    /**
     * In mode 0 this is the ConnectionState, and the rows live in the RecyclerScrollHelper held by
     * activity. Modes 1 and 2 hold an ArrayList of IndexedLabel or SpaceSettingsRow rows. Casting for
     * the wrong mode throws ClassCastException.
     */
    public final Object items;
    /**
     * In mode 0 this is the ConnectionOwner handed to every new contact or content holder. In
     * modes 1 and 2 it is read as a Space. It starts null there because those constructors leave
     * it unset, and while it is null every switch binds unchecked and every default-value lookup
     * falls back to false.
     */
    public Object settings;
    /**
     * In mode 0 this is the CacheFileHelper that section actions are built on. In mode 1 it is the
     * switch listener given to each SwitchViewHolder. In mode 2 it holds the DelegateAdapter.
     */
    public final Object listener;
    /**
     * In mode 0 this is the search filter string, empty at first, used to mark matches in message
     * rows and passed to contact rows. In mode 1 it is the value-row listener. In mode 2 it is the
     * CallbackDispatcher2 that switch holders receive.
     */
    public Object callback;
    /**
     * In mode 0 this is a RecyclerScrollHelper built by the constructor, and it owns the rows
     * counted and bound. In modes 1 and 2 it is the screen's activity, used for strings and for
     * the layout inflater.
     */
    public final Object activity;

    /**
     * Builds the fixed ten-row list for mode 2. The codes run 1, 2, 3, 4, 2, 5, 6, 2, 7, 8.
     * Through IntEnums.ordinal they decide each row's view type. The raw codes 4, 6 and 8 are also
     * the values the section-row binding tests to attach click listeners, so reordering or
     * renumbering rows changes both layout and behaviour.
     */
    public SpaceSettingsAdapter(SettingsSpaceActivity settingsSpaceActivity, DelegateAdapter delegateAdapter, CallbackDispatcher2 callbackDispatcher) {
        this.mode = (byte) 2;
        this.items = new ArrayList<>();
        this.activity = settingsSpaceActivity;
        this.listener = delegateAdapter;
        this.callback = callbackDispatcher;
        // RecyclerView throws IllegalStateException if stable ids are switched after observers are
        // registered, so this call has to come here, before the adapter is attached. With stable
        // ids on, getItemId supplies the position as the id.
        setHasStableIds(true);
        ((ArrayList) this.items).clear();
        ((ArrayList) this.items).add(new SpaceSettingsRow(1, settingsSpaceActivity.getString(R.string.settings_space_view_header_message)));
        ((ArrayList) this.items).add(new SpaceSettingsRow(2, settingsSpaceActivity.getString(R.string.personalization_view_customization)));
        ((ArrayList) this.items).add(new SpaceSettingsRow(3, settingsSpaceActivity.getString(R.string.navigation_view_application_settings)));
        ((ArrayList) this.items).add(new SpaceSettingsRow(4, settingsSpaceActivity.getString(R.string.settings_space_view_default_value_title)));
        ((ArrayList) this.items).add(new SpaceSettingsRow(2, settingsSpaceActivity.getString(R.string.conversations_view_title)));
        ((ArrayList) this.items).add(new SpaceSettingsRow(5, settingsSpaceActivity.getString(R.string.navigation_view_application_settings)));
        ((ArrayList) this.items).add(new SpaceSettingsRow(6, settingsSpaceActivity.getString(R.string.settings_space_view_default_value_title)));
        ((ArrayList) this.items).add(new SpaceSettingsRow(2, settingsSpaceActivity.getString(R.string.notifications_view_title)));
        ((ArrayList) this.items).add(new SpaceSettingsRow(7, settingsSpaceActivity.getString(R.string.navigation_view_application_settings)));
        ((ArrayList) this.items).add(new SpaceSettingsRow(8, settingsSpaceActivity.getString(R.string.settings_space_view_default_value_title)));
    }

    /**
     * Only mode 0 contact rows need work when they leave the screen. Their avatar view is reset
     * before the holder is reused for another row. Other holders in mode 0, and every holder in
     * modes 1 and 2, are left as they are.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (this.mode) {
            case 0:
                if (holder instanceof ContactItemHolder) {
                    ((ContactItemHolder) holder).avatarView.reset();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Declared once for all modes. It stays false unless a card-row branch below finds a card
        // row right after position i.
        boolean nextIsCard = false;
        switch (this.mode) {
            case 0: {
                // In mode 0 the rows come from the RecyclerScrollHelper in activity, not from
                // items. items holds the ConnectionState, which gives the context and the loaded
                // flags.
                CacheFileHelper cacheFileHelper = (CacheFileHelper) this.listener;
                ConnectionState connectionState = (ConnectionState) this.items;
                SearchItem searchItem = (SearchItem) ((RecyclerScrollHelper) this.activity).items.get(i);
                // Both the row type and the holder type are checked. A section item bound to some
                // other holder skips this branch and is tested by the branches after it, instead
                // of failing on a cast.
                if (searchItem instanceof IndexedKey && holder instanceof SearchSectionHolder) {
                    IndexedKey indexedKey = (IndexedKey) searchItem;
                    SearchSectionHolder searchSectionHolder = (SearchSectionHolder) holder;
                    int index = indexedKey.index;
                    ActionRunnable actionRunnable;
                    boolean showAction;
                    // Section index 2 offers an action while contacts are not loaded, and index 3
                    // while groups are not. The byte given to ActionRunnable picks which one, 0 or
                    // 1. For example, index 3 with groupsLoaded false builds
                    // ActionRunnable(cacheFileHelper, 1) and shows both action views. With
                    // groupsLoaded true, both views are GONE.
                    if (index == 2 && !connectionState.contactsLoaded) {
                        actionRunnable = new ActionRunnable(cacheFileHelper, (byte) 0);
                        showAction = true;
                    } else if (index == 3 && !connectionState.groupsLoaded) {
                        actionRunnable = new ActionRunnable(cacheFileHelper, (byte) 1);
                        showAction = true;
                    } else {
                        showAction = false;
                        actionRunnable = null;
                    }
                    String label = indexedKey.label;
                    View view = searchSectionHolder.accessoryView;
                    TextView titleView = searchSectionHolder.titleView;
                    TextView textView = searchSectionHolder.secondaryView;
                    // A listener is set only when there is an action. When there is none, the
                    // accessory view is made GONE below, so a listener left from an earlier
                    // binding of this recycled holder cannot be clicked.
                    if (actionRunnable != null) {
                        view.setOnClickListener(new RunnableClickListener(actionRunnable, (byte) 5));
                    }
                    titleView.setText(label);
                    if (showAction) {
                        // Gone, the hidden action views take no
                        // space.
                        view.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                    }
                    // Fonts and colours are applied on every bind, not once in the holder, so a
                    // reused holder always takes the current Theme values.
                    Theme.applyFont(titleView, Theme.SECTION_FONT);
                    Theme.applyFont(textView, Theme.SECTION_ACTION_FONT);
                    searchSectionHolder.itemView.setBackgroundColor(Theme.BACKGROUND_COLOR);
                    titleView.setTextColor(Theme.FONT_COLOR_DEFAULT);
                    textView.setTextColor(Theme.FONT_COLOR_DEFAULT);
                } else if (searchItem instanceof SearchFooterItem && holder instanceof SearchFooterHolder) {
                    ((SearchFooterHolder) holder).container.setBackgroundColor(Theme.FOOTER_BACKGROUND_COLOR);
                } else if (searchItem instanceof SearchContentItem) {
                    // The suggestion carries both the contact, with its name, avatar and
                    // ContactChange, and the matched text shown in the status line.
                    SearchContentItem searchContentItem = (SearchContentItem) searchItem;
                    SuggestionEntry suggestionEntry = searchContentItem.suggestion;
                    int code = searchItem.code;
                    // getItemViewType maps codes 3 and 4 to types 2 and 3, and onCreateViewHolder
                    // builds a ContactItemHolder for exactly those types. So those rows bind as
                    // contacts, and every other content row is cast to SearchContentHolder. A code
                    // 3 or 4 row on any other holder takes the message path too.
                    if ((code != 4 && code != 3) || !(holder instanceof ContactItemHolder)) {
                        SearchContentHolder searchContentHolder = (SearchContentHolder) holder;
                        // The trailing byte tells the shared click listener class what kind of row
                        // was clicked: 1 here for a message row, 0 below for a contact row.
                        searchContentHolder.itemView.setOnClickListener(new SearchItemClickListener(this, searchContentItem, (byte) 1));
                        Context context = connectionState.getContext();
                        String filter = (String) this.callback;
                        GradientDrawable gradientDrawable = searchContentHolder.background;
                        View frameView = searchContentHolder.frameView;
                        AvatarView avatarView = searchContentHolder.avatarView;
                        TextView statusView = searchContentHolder.statusView;
                        // When the contact change has no avatar of its own, the suggestion's ready
                        // bitmap is shown at once and the frame stays visible. Otherwise the frame
                        // is hidden and the avatar is loaded through the holder's service. The
                        // result is delivered to avatarView through the CallbackDispatcher2
                        // wrapped in AvatarLoadCallback.
                        if (suggestionEntry.contact.contact.getAvatar() == null) {
                            avatarView.setImageBitmap(suggestionEntry.contact.avatar);
                            frameView.setVisibility(View.VISIBLE);
                        } else {
                            frameView.setVisibility(View.GONE);
                            BaseService baseService = searchContentHolder.service;
                            ContactChange contactChange = suggestionEntry.contact.contact;
                            CallbackDispatcher2 callbackDispatcher = new CallbackDispatcher2(avatarView, (byte) 23);
                            baseService.loadAvatar(contactChange, new AvatarLoadCallback(baseService, contactChange, callbackDispatcher));
                        }
                        searchContentHolder.nameView.setText(suggestionEntry.contact.name);
                        searchContentHolder.labelView.setText(suggestionEntry.label);
                        // GradientDrawable takes eight radii, an x and y pair for each corner,
                        // starting at the top left and going clockwise. Every corner gets
                        // CORNER_RADIUS, then slots 0 and 1 change only the top-left corner to
                        // TOP_LEFT_RADIUS.
                        float[] radii = new float[8];
                        Arrays.fill(radii, SearchContentHolder.CORNER_RADIUS);
                        radii[0] = SearchContentHolder.TOP_LEFT_RADIUS;
                        radii[1] = SearchContentHolder.TOP_LEFT_RADIUS;
                        gradientDrawable.setCornerRadii(radii);
                        // Outgoing entries use the main theme colour for the bubble. Others use
                        // the bubble colour with the default text colour.
                        if (suggestionEntry.isOutgoing()) {
                            gradientDrawable.setColor(Theme.MAIN_COLOR);
                            // White, for text on the main-colour bubble.
                            statusView.setTextColor(Color.WHITE);
                        } else {
                            gradientDrawable.setColor(Theme.BUBBLE_COLOR);
                            statusView.setTextColor(Theme.FONT_COLOR_DEFAULT);
                        }
                        // The filter is matched literally, case-insensitively, and wrapped in '~' markers
                        String replaceAll = suggestionEntry.getText(context).replaceAll(CommonUtils.concat("(?i)", Pattern.quote(String.valueOf(filter))), "~$0~");
                        // Pattern.quote makes regex characters in the filter literal. The markers
                        // wrap the matched text, so filter "ab" turns "xABy" into "x~AB~y".
                        statusView.setText(ClipboardHelper.formatMarkedText((int) Theme.CONTENT_FONT.size, replaceAll));
                    } else {
                        // Contact rows hand binding to the holder. It gets the context, the
                        // suggestion's contact and the current filter, so it can present the match
                        // itself.
                        ContactItemHolder contactItemHolder = (ContactItemHolder) holder;
                        contactItemHolder.itemView.setOnClickListener(new SearchItemClickListener(this, searchContentItem, (byte) 0));
                        contactItemHolder.bindItem(connectionState.getContext(), suggestionEntry.contact, (String) this.callback, true);
                    }
                }
                // Mode 0 ends here. The card-corner logic below belongs only to modes 1 and 2.
                return;
            }
            case 1: {
                // The view type is worked out again from the same row, so the holder cast below
                // matches what onCreateViewHolder built for this position.
                int itemViewType = getItemViewType(i);
                ArrayList list = (ArrayList) this.items;
                IndexedLabel indexedLabel = (IndexedLabel) list.get(i);
                int index = indexedLabel.index;
                String label = indexedLabel.label;
                // Each cast depends on the mode 1 branch of onCreateViewHolder: type 0 is a
                // section title, 1 a switch, 2 an information row, and anything else a value row.
                // Type 3 is the only other type getItemViewType returns in this mode.
                switch (itemViewType) {
                    case 0:
                        ((SectionTitleViewHolder) holder).bind(label, true);
                        break;
                    case 1: {
                        SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
                        String key;
                        boolean checked;
                        // This switch keys on IntEnums.ordinal(index), not on index itself.
                        // Its case numbers must stay in step with the ordinal-based mapping in
                        // getItemViewType.
                        switch (IntEnums.ordinal(index)) {
                            // Only ordinals 3, 4 and 7 name a setting. Any other row that
                            // getItemViewType reports as a switch falls to the default case and
                            // binds with an empty key, unchecked.
                            case 3: {
                                Space space = (Space) this.settings;
                                // A missing Space binds the switch as unchecked instead of
                                // failing.
                                checked = space != null && space.getSpaceSettings().allowCopyText;
                                key = "AllowCopyText";
                                break;
                            }
                            case 4: {
                                Space space = (Space) this.settings;
                                checked = space != null && space.getSpaceSettings().allowCopyFile;
                                key = "AllowCopyFile";
                                break;
                            }
                            case 7: {
                                Space space = (Space) this.settings;
                                // The ephemeral flag is read with a default of false, so a space
                                // that never stored it shows the switch off.
                                checked = space != null && space.getSpaceSettings().getBoolean("AllowEphemeralMessage", false);
                                key = "AllowEphemeralMessage";
                                break;
                            }
                            default:
                                key = "";
                                checked = false;
                                break;
                        }
                        switchViewHolder.bind(key, label, checked);
                        break;
                    }
                    // Value row for the ephemeral timeout. It reads the Space twice, once for the
                    // enabled flag and once for the stored timeout.
                    case 3: {
                        SettingsItemViewHolder settingsItemViewHolder = (SettingsItemViewHolder) holder;
                        Space space = (Space) this.settings;
                        boolean ephemeralEnabled = space != null && space.getSpaceSettings().getBoolean("AllowEphemeralMessage", false);
                        Space space2 = (Space) this.settings;
                        // Without a Space the timeout is 30. With one, the stored string is
                        // parsed, and "30" is used when the key is absent. A stored value that is
                        // not a whole number makes Long.parseLong throw NumberFormatException
                        // during binding.
                        long timeout = space2 != null ? Long.parseLong(space2.getSpaceSettings().getString("TimeoutEphemeralMessage", "30")) : 30L;
                        TextView titleView = settingsItemViewHolder.titleView;
                        titleView.setText(label);
                        TextView valueView = settingsItemViewHolder.valueView;
                        valueView.setText(ClipboardHelper.formatTimeout(valueView.getContext(), timeout));
                        // The row's height is changed in place instead of removing the row. That
                        // keeps positions and getItemCount unchanged while the flag is toggled.
                        ViewGroup.LayoutParams layoutParams = settingsItemViewHolder.itemView.getLayoutParams();
                        // The timeout row is only shown while ephemeral messages are allowed
                        if (ephemeralEnabled) {
                            layoutParams.height = SettingsItemViewHolder.itemHeight;
                        } else {
                            layoutParams.height = 0;
                        }
                        titleView.setTypeface(Theme.VALUE_FONT.typeface);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.VALUE_FONT.size);
                        settingsItemViewHolder.setCardColor(Theme.BACKGROUND_COLOR);
                        titleView.setTextColor(Theme.FONT_COLOR_DEFAULT);
                        break;
                    }
                    default:
                        ((InformationViewHolder) holder).bind(label, index != 1);
                        break;
                }
                // Card rows are view types 1 and 3. applyState learns whether the rows just before
                // and after are also card rows, which lets a run of neighbouring switches and
                // values be styled as one group. For example, at i = 0 previousIsCard is false
                // without calling getItemViewType(-1), and on the last row nextIsCard stays false.
                if (holder instanceof RoundedCardHolder) {
                    RoundedCardHolder roundedCardHolder = (RoundedCardHolder) holder;
                    boolean previousIsCard;
                    if (i > 0) {
                        int previousType = getItemViewType(i - 1);
                        previousIsCard = previousType == 1 || previousType == 3;
                    } else {
                        previousIsCard = false;
                    }
                    // The bounds check keeps getItemViewType from being asked for a position past
                    // the end of the list.
                    if (i + 1 < list.size()) {
                        int nextType = getItemViewType(i + 1);
                        if (nextType == 1 || nextType == 3) {
                            nextIsCard = true;
                        }
                    }
                    roundedCardHolder.applyState(Theme.CARD_COLOR, 1, previousIsCard, nextIsCard);
                    return;
                }
                return;
            }
            default: {
                int itemViewType = getItemViewType(i);
                ArrayList list = (ArrayList) this.items;
                // Mode 2 rows are SpaceSettingsRow. Casting an IndexedLabel here would throw
                // ClassCastException.
                SpaceSettingsRow codeMessage = (SpaceSettingsRow) list.get(i);
                int code = codeMessage.code;
                String message = codeMessage.message;
                switch (itemViewType) {
                    case 0:
                        ((SectionTitleViewHolder) holder).bind(message, true);
                        break;
                    case 1: {
                        SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
                        boolean checked;
                        String key;
                        // As in mode 1, view types come from IntEnums.ordinal(code), but the
                        // section-row branch below switches on the raw code (4, 6, 8). Both
                        // numberings must change together, or a row gets a holder its binding does
                        // not expect.
                        switch (IntEnums.ordinal(code)) {
                            // Ordinals 2, 4 and 6 are the use-defaults switches, and each reads
                            // true when the key is absent. Ordinals 8 to 13 are permission
                            // switches answered by Space.hasPermission. Here the fallback key is
                            // null, where mode 1 uses an empty string.
                            case 2: {
                                Space space = (Space) this.settings;
                                checked = space != null && space.getSpaceSettings().getBoolean("DefaultAppearanceSettings", true);
                                key = "DefaultAppearanceSettings";
                                break;
                            }
                            case 4: {
                                Space space = (Space) this.settings;
                                checked = space != null && space.getSpaceSettings().getBoolean("DefaultMessageSettings", true);
                                key = "DefaultMessageSettings";
                                break;
                            }
                            case 6: {
                                Space space = (Space) this.settings;
                                checked = space != null && space.getSpaceSettings().getBoolean("DefaultNotificationSettings", true);
                                key = "DefaultNotificationSettings";
                                break;
                            }
                            case 8: {
                                Space space = (Space) this.settings;
                                checked = space != null && space.hasPermission(1);
                                key = "PermissionShareSpaceCard";
                                break;
                            }
                            case 9: {
                                Space space = (Space) this.settings;
                                checked = space != null && space.hasPermission(2);
                                key = "PermissionCreateContact";
                                break;
                            }
                            case 10: {
                                Space space = (Space) this.settings;
                                checked = space != null && space.hasPermission(3);
                                key = "PermissionMoveContact";
                                break;
                            }
                            case 11: {
                                Space space = (Space) this.settings;
                                checked = space != null && space.hasPermission(4);
                                key = "PermissionCreateGroup";
                                break;
                            }
                            case 12: {
                                Space space = (Space) this.settings;
                                checked = space != null && space.hasPermission(5);
                                key = "PermissionMoveGroup";
                                break;
                            }
                            case 13: {
                                Space space = (Space) this.settings;
                                checked = space != null && space.hasPermission(7);
                                key = "PermissionUpdateIdentity";
                                break;
                            }
                            default:
                                checked = false;
                                key = null;
                                break;
                        }
                        switchViewHolder.bind(key, message, checked);
                        break;
                    }
                    // Section rows switch on the raw code, not its ordinal. Codes 4, 6 and 8
                    // attach a SpaceSettingsClickListener with byte 1, 0 or 2, and read the
                    // matching use-defaults flag. For example, code 6 with DefaultMessageSettings
                    // true calls bindTitle(message, false). With no Space, useDefault is false and
                    // bindTitle gets true.
                    case 3: {
                        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                        boolean useDefault;
                        switch (code) {
                            case 4: {
                                // A new listener is set on every bind, so a recycled section
                                // holder always opens the page for its current row.
                                sectionViewHolder.itemView.setOnClickListener(new SpaceSettingsClickListener(this, (byte) 1));
                                Space space = (Space) this.settings;
                                useDefault = space != null && space.getSpaceSettings().getBoolean("DefaultAppearanceSettings", true);
                                break;
                            }
                            case 6: {
                                sectionViewHolder.itemView.setOnClickListener(new SpaceSettingsClickListener(this, (byte) 0));
                                Space space = (Space) this.settings;
                                useDefault = space != null && space.getSpaceSettings().getBoolean("DefaultMessageSettings", true);
                                break;
                            }
                            case 8: {
                                sectionViewHolder.itemView.setOnClickListener(new SpaceSettingsClickListener(this, (byte) 2));
                                Space space = (Space) this.settings;
                                useDefault = space != null && space.getSpaceSettings().getBoolean("DefaultNotificationSettings", true);
                                break;
                            }
                            default:
                                useDefault = false;
                                break;
                        }
                        sectionViewHolder.bindTitle(message, !useDefault);
                        break;
                    }
                    default:
                        ((InformationViewHolder) holder).bind(message, false);
                        break;
                }
                // Same neighbour check as in mode 1. Types 1 and 3 count as card rows, and the
                // first and last rows have no neighbour on their open side.
                if (holder instanceof RoundedCardHolder) {
                    RoundedCardHolder cardHolder = (RoundedCardHolder) holder;
                    boolean previousIsCard;
                    if (i > 0) {
                        int previousType = getItemViewType(i - 1);
                        previousIsCard = (previousType == 1 || previousType == 3) ? true : false;
                    } else {
                        previousIsCard = false;
                    }
                    if (i + 1 < list.size()) {
                        int nextType = getItemViewType(i + 1);
                        if (nextType == 1 || nextType == 3) {
                            nextIsCard = true;
                        }
                    }
                    cardHolder.applyState(Theme.CARD_COLOR, 1, previousIsCard, nextIsCard);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Rebuilds the mode 1 rows: eight fixed rows, plus the timeout row (index 9) only while the
     * activity allows ephemeral messages. Both items and activity are cast, so a call in mode 0 or
     * 2 throws ClassCastException. It then asks RecyclerView to rebind positions 0 up to the new
     * size.
     */
    public void loadMessageSettings() {
        ArrayList items = (ArrayList) this.items;
        // Clearing first lets the method be called again after the ephemeral setting changes,
        // without duplicating rows.
        items.clear();
        MessageSettingsSpaceActivity activity = (MessageSettingsSpaceActivity) this.activity;
        items.add(new IndexedLabel(1, activity.getString(R.string.settings_space_view_default_value_message)));
        items.add(new IndexedLabel(2, activity.getString(R.string.settings_view_permissions_title)));
        items.add(new IndexedLabel(3, activity.getString(R.string.settings_view_allow_copy_category_title)));
        items.add(new IndexedLabel(4, activity.getString(R.string.settings_view_allow_copy_text_title)));
        items.add(new IndexedLabel(5, activity.getString(R.string.settings_view_allow_copy_file_title)));
        items.add(new IndexedLabel(6, activity.getString(R.string.settings_view_ephemeral_section_title)));
        items.add(new IndexedLabel(7, activity.getString(R.string.settings_view_ephemeral_message)));
        items.add(new IndexedLabel(8, activity.getString(R.string.settings_view_ephemeral_title)));
        if (activity.allowEphemeral) {
            items.add(new IndexedLabel(9, activity.getString(R.string.application_timeout)));
        }
        notifyItemRangeChanged(0, items.size());
    }

    /**
     * Maps each row to the view type number that onCreateViewHolder and onBindViewHolder switch
     * on. Modes 1 and 2 key on IntEnums.ordinal of the row's number, not on the number itself.
     */
    @Override
    public final int getItemViewType(int i) {
        switch (this.mode) {
            case 0:
                // Search codes 1 to 5 map to types 0 to 4. For example, code 4 gives type 3, a
                // contact holder. Any other code reaches throw null, which throws
                // NullPointerException.
                switch (((SearchItem) ((RecyclerScrollHelper) this.activity).items.get(i)).code) {
                    case 1:
                        return 0;
                    case 2:
                        return 1;
                    case 3:
                        return 2;
                    case 4:
                        return 3;
                    case 5:
                        return 4;
                    default:
                        throw null;
                }
            case 1:
                // Mode 1 mapping: ordinals 1 and 5 are section titles, 0, 2 and 6 are information
                // rows, 8 is the value row, and every other ordinal is a switch.
                switch (IntEnums.ordinal(((IndexedLabel) ((ArrayList) this.items).get(i)).index)) {
                    case 1:
                    case 5:
                        return 0;
                    case 0:
                    case 2:
                    case 6:
                        return 2;
                    case 8:
                        return 3;
                    default:
                        return 1;
                }
            default:
                // Mode 2 mapping: ordinal 0 is an information row, 1 a section title, 3, 5 and 7
                // section rows, and every other ordinal a switch.
                switch (IntEnums.ordinal(((SpaceSettingsRow) ((ArrayList) this.items).get(i)).code)) {
                    case 0:
                        return 2;
                    case 1:
                        return 0;
                    case 3:
                    case 5:
                    case 7:
                        return 3;
                    default:
                        return 1;
                }
        }
    }

    /** The adapter has stable ids: a row is known by its place in the list. */
    @Override
    public final long getItemId(int position) {
        // Mode 1 turns stable ids off, so RecyclerView does not use this value there. In the other
        // modes a row's id changes whenever the row moves.
        return position;
    }

    @Override
    public final int getItemCount() {
        // In mode 0 the count comes from the RecyclerScrollHelper's rows. In modes 1 and 2 it
        // comes from the list in items.
        switch (this.mode) {
            case 0:
                return ((RecyclerScrollHelper) this.activity).items.size();
            case 1:
                return ((ArrayList) this.items).size();
            default:
                return ((ArrayList) this.items).size();
        }
    }

    /**
     * Builds a holder for the type from getItemViewType. Each mode inflates through its own
     * LayoutInflater: the ConnectionState's in mode 0, the activity's in modes 1 and 2.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater;
        View inflate;
        switch (this.mode) {
            case 0:
                layoutInflater = ((ConnectionState) this.items).getLayoutInflater();
                // Mode 0 types: 0 is a section header, 1 a footer, 2 and 3 contact rows, and
                // anything else (type 4) a message content row.
                if (i == 0) {
                    viewHolder = new SearchSectionHolder(layoutInflater.inflate(R.layout.search_section_item, viewGroup, false));
                } else if (i == 1) {
                    viewHolder = new SearchFooterHolder(layoutInflater.inflate(R.layout.search_section_footer_item, viewGroup, false));
                } else if (i == 2 || i == 3) {
                    inflate = layoutInflater.inflate(R.layout.contacts_fragment_contact_item, viewGroup, false);
                    // Contact rows get a fixed height from Theme in place of the height set in the
                    // layout file.
                    ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
                    layoutParams.height = Theme.CONTACT_ITEM_HEIGHT;
                    inflate.setLayoutParams(layoutParams);
                    // Contact and content holders both receive the ConnectionOwner kept in
                    // settings.
                    viewHolder = new ContactItemHolder((ConnectionOwner) this.settings, inflate, R.id.contacts_fragment_contact_item_container_view, R.id.contacts_fragment_contact_item_name_view, R.id.contacts_fragment_contact_item_avatar_view, R.id.contacts_fragment_contact_item_tag_view, R.id.contacts_fragment_contact_item_tag_title_view, 0, 0, R.id.contacts_fragment_contact_item_certified_image_view, R.id.contacts_fragment_contact_item_separator_view, Theme.CONTENT_FONT);
                } else {
                    viewHolder = new SearchContentHolder((ConnectionOwner) this.settings, layoutInflater.inflate(R.layout.search_content_message_item, viewGroup, false));
                }
                return viewHolder;
            case 1:
                layoutInflater = ((MessageSettingsSpaceActivity) this.activity).getLayoutInflater();
                // In mode 1, type 2 is information, 0 a section title, 1 a switch, and anything
                // else a value row.
                if (i == 2) {
                    viewHolder = new InformationViewHolder(layoutInflater.inflate(R.layout.settings_room_activity_information_item, viewGroup, false));
                } else if (i == 0) {
                    viewHolder = new SectionTitleViewHolder(layoutInflater.inflate(R.layout.section_title_item, viewGroup, false));
                } else if (i == 1) {
                    inflate = layoutInflater.inflate(R.layout.settings_activity_item_switch, viewGroup, false);
                    // In mode 1 switch holders get listener, while value rows get callback, the
                    // second constructor argument.
                    viewHolder = new SwitchViewHolder(inflate, (SpaceActionListener) this.listener);
                } else {
                    inflate = layoutInflater.inflate(R.layout.setting_activity_item_value, viewGroup, false);
                    // The value row's holder is what onBindViewHolder later casts to
                    // SettingsItemViewHolder for type 3.
                    viewHolder = new SettingsItemViewHolder(inflate, (SpaceActionListener) this.callback);
                }
                return viewHolder;
            default:
                layoutInflater = ((SettingsSpaceActivity) this.activity).getLayoutInflater();
                if (i == 2) {
                    viewHolder = new InformationViewHolder(layoutInflater.inflate(R.layout.settings_room_activity_information_item, viewGroup, false));
                } else if (i == 0) {
                    viewHolder = new SectionTitleViewHolder(layoutInflater.inflate(R.layout.section_title_item, viewGroup, false));
                } else if (i == 1) {
                    inflate = layoutInflater.inflate(R.layout.settings_activity_item_switch, viewGroup, false);
                    // Unlike mode 1, mode 2 switch holders get callback, the CallbackDispatcher2,
                    // not listener.
                    viewHolder = new SwitchViewHolder(inflate, (CallbackDispatcher2) this.callback);
                } else if (i == 3) {
                    // Type 3 builds the section holder whose click listeners are attached during
                    // binding.
                    viewHolder = new SectionViewHolder(layoutInflater.inflate(R.layout.settings_activity_item_section, viewGroup, false));
                } else {
                    viewHolder = new ColorItemViewHolder(layoutInflater.inflate(R.layout.space_appearance_activity_appearance_color_item, viewGroup, false));
                }
                return viewHolder;
        }
    }

    private final void attachHolder(RecyclerView.ViewHolder holder) {
    }

    private final void detachHolder(RecyclerView.ViewHolder holder) {
    }

    /**
     * Mode 1 constructor. loadMessageSettings has to run after items and activity are assigned,
     * since it casts both and fills items from the activity's strings and its allowEphemeral flag.
     */
    public SpaceSettingsAdapter(MessageSettingsSpaceActivity messageSettingsSpaceActivity, SpaceActionListener switchListener, SpaceActionListener valueListener) {
        this.mode = (byte) 1;
        this.items = new ArrayList<>();
        this.activity = messageSettingsSpaceActivity;
        this.listener = switchListener;
        this.callback = valueListener;
        // Stable ids stay off in this mode, so row identity is not taken from getItemId.
        setHasStableIds(false);
        loadMessageSettings();
    }

    /**
     * Mode 0 constructor. Rows live in a RecyclerScrollHelper built here, which receives an update
     * helper tied to this adapter and an executor helper. items holds the ConnectionState and
     * settings the ConnectionOwner.
     */
    public SpaceSettingsAdapter(ConnectionState connectionState, ConnectionOwner connectionOwner, CacheFileHelper cacheFileHelper) {
        this.mode = (byte) 0;
        // The ConfigHolder wraps this adapter and is registered below as a listener of the
        // RecyclerScrollHelper.
        ConfigHolder configHolder = new ConfigHolder(this);
        Object noOpListener = RecyclerScrollHelper.NO_OP_LISTENER;
        CacheFileHelper updateHelper = new CacheFileHelper(this, (byte) 5);
        ExecutorService executor;
        // Shared background executor, created on first use
        synchronized (ExecutorHolder.lock) {
            executor = ExecutorHolder.executor;
            if (executor == null) {
                executor = Executors.newFixedThreadPool(2);
                ExecutorHolder.executor = executor;
            }
        }
        // The shared executor is wrapped so the RecyclerScrollHelper can run its work off the main
        // thread.
        CacheFileHelper executorHelper = new CacheFileHelper(executor, (byte) 10);
        this.activity = new RecyclerScrollHelper(updateHelper, executorHelper);
        ((RecyclerScrollHelper) this.activity).listeners.add(configHolder);
        // The filter starts empty. The message branch of onBindViewHolder reads it back from
        // callback as a String.
        this.callback = "";
        this.items = connectionState;
        this.settings = connectionOwner;
        this.listener = cacheFileHelper;
    }
}
