/*
 * Lists the user's external call receivers and lets the user open, delete or share one, or start
 * onboarding to add one. initViews builds the screen, creates the CallReceiverService presenter
 * with this activity as observer, attaches an adapter that starts empty, and asks the presenter to
 * load receivers. Create, update and delete callbacks change the adapter, copy its list into
 * callReceivers, and call updateView, which switches between the list and an empty state with an
 * onboarding picture, message and add button. Callbacks this screen does not handle itself go to
 * CallReceiverObserverDefaults, and the presenter is disposed in onDestroy.
 */
package org.evroren.twinme.ui.externalCallActivity;

import items.CallReceiverItem;

import org.evroren.twinme.utils.ConfirmDialog;
import views.SwipeItemTouchHelper;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import mobi.skred.app.R;

import unnamed.Descriptor;
import unnamed.OnboardingPage;
import unnamed.TwinmeActivity;

import unnamed.CallReceiver;

import services.CallReceiverObserverDefaults;
import services.CallReceiverService;

import unnamed.Theme;

public class ExternalCallsActivity extends TwinmeActivity implements CallReceiverService.Observer {

    private ImageView emptyImageView;
    private TextView emptyTextView;
    private View addButton;
    private RecyclerView recyclerView;

    private CallReceiverService presenter;
    private ExternalCallsAdapter adapter;
    /**
     * Mirrors the adapter's receivers and is reassigned from adapter.getCallReceivers() after each
     * change; row clicks, swipes and the onboarding flag all read it.
     */
    private List<CallReceiverItem> callReceivers = new ArrayList<>();
    /**
     * Stays false until initViews has created the views and adapter, so updateView does nothing
     * while loadCallReceivers is still running; initViews then calls it once itself.
     */
    private boolean loaded = false;

    /**
     * Initialize the layout
     */
    private void initViews() {

        Theme.applyTheme(this, getMainApplication());

        setContentView(R.layout.external_calls_activity);
        setupDesign();

        setToolBar(R.id.external_calls_activity_tool_bar);
        showToolBar(true);

        showBackButton(true);

        setTitle(getString(R.string.external_calls_activity_title));

        ExternalCallsAdapter.OnItemClickListener onCallReceiverListener = new ExternalCallsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CallReceiverItem callReceiver = callReceivers.get(position);
                openShowCall(callReceiver);
            }

            @Override
            public void onAddClick() {
                // The adapter's add row leads to the same onboarding as the empty-state button.
                openOnboarding();
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView = findViewById(R.id.external_calls_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(32);
        // With no item animator, notifyDataSetChanged redraws the rows without animating the
        // change.
        recyclerView.setItemAnimator(null);

        SwipeItemTouchHelper.OnSwipeListener swipeListener = new SwipeItemTouchHelper.OnSwipeListener() {
            @Override
            public void onDeleteAction(int position) {
                // The adapter shows two header rows before the call receivers.
                int index = position - 2;
                // Swipes on the header rows at positions 0 and 1 give a negative index and are
                // ignored; position 2 maps to the first receiver.
                if (index >= 0) {
                    confirmDelete(callReceivers.get(index));
                }
            }

            @Override
            public void onEditAction(int position) {

            }

            @Override
            public void onShareAction(int position) {
                // Same two-row offset as delete: a swipe at position 3 shares the second receiver.
                int index = position - 2;
                if (index >= 0) {
                    openInvitation(callReceivers.get(index));
                }
            }
        };

        SwipeItemTouchHelper swipeHelper = new SwipeItemTouchHelper(recyclerView, null, SwipeItemTouchHelper.SwipeMode.DELETE_AND_SHARE, swipeListener);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        emptyImageView = findViewById(R.id.external_calls_activity_empty_view_image);

        ViewGroup.MarginLayoutParams emptyImageLayoutParams = (ViewGroup.MarginLayoutParams) emptyImageView.getLayoutParams();
        // Design pixels are scaled by the theme height ratio, e.g. a ratio of 0.5 puts the image
        // 143 px down.
        emptyImageLayoutParams.topMargin = (int)(286 * Theme.HEIGHT_RATIO);

        emptyTextView = findViewById(R.id.external_calls_activity_empty_view_text);
        emptyTextView.setTypeface(Theme.FONT_REGULAR.typeface);
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_REGULAR.size);
        emptyTextView.setTextColor(Theme.FONT_COLOR_DESCRIPTION);

        ViewGroup.MarginLayoutParams emptyTextViewLayoutParams = (ViewGroup.MarginLayoutParams) emptyTextView.getLayoutParams();
        emptyTextViewLayoutParams.topMargin = (int)(100 * Theme.HEIGHT_RATIO);

        addButton = findViewById(R.id.external_calls_activity_add_view);
        addButton.setOnClickListener(this::onAddClick);

        // 11 dp in pixels, e.g. 33 px at density 3.0, used as both radii of all four corners of
        // the add button.
        float cornerRadius = 11 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        RoundRectShape roundRectCentralShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable upgradeDrawable = new ShapeDrawable(roundRectCentralShape);
        upgradeDrawable.getPaint().setColor(Theme.getMainColor());
        ViewCompat.setBackground(addButton, upgradeDrawable);

        ViewGroup.LayoutParams buttonLayoutParams = addButton.getLayoutParams();
        buttonLayoutParams.height = Theme.BUTTON_HEIGHT;

        TextView addTextView = findViewById(R.id.external_calls_activity_add_text_view);
        addTextView.setTypeface(Theme.FONT_BUTTON.typeface);
        addTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON.size);
        addTextView.setTextColor(Color.WHITE);

        ViewGroup.MarginLayoutParams addTextViewLayoutParams = (ViewGroup.MarginLayoutParams) addTextView.getLayoutParams();
        addTextViewLayoutParams.rightMargin = addTextViewLayoutParams.leftMargin = Theme.BUTTON_MARGIN;

        // The presenter reports back through this activity's Observer methods; it must exist
        // before loadCallReceivers is called and is released in onDestroy.
        presenter = new CallReceiverService(this, getTwinmeContext(), this);

        // The adapter starts empty and is filled by the create and update callbacks below.
        adapter = new ExternalCallsAdapter(this, presenter, new ArrayList<>(), onCallReceiverListener);
        recyclerView.setAdapter(adapter);

        presenter.loadCallReceivers();

        loaded = true;
        // The receivers may have come during loadCallReceivers, or none at all: the view shows them.
        updateView();
    }

    //
    // Private methods
    //

    private void onAddClick(View view) {

        openOnboarding();
    }

    private void deleteCallReceiver(@NonNull CallReceiverItem callReceiver, @NonNull ConfirmDialog confirmDialog) {

        // This only requests the deletion; the list changes later, when the presenter calls
        // onDeleteCallReceiver.
        presenter.deleteCallReceiver(callReceiver.getOriginator());

        confirmDialog.dismiss();
    }

    private void confirmDelete(CallReceiverItem callReceiver) {

        ConfirmDialog confirmDialog = new ConfirmDialog(this);

        // Cancel only dismisses, while confirm goes through deleteCallReceiver, which requests the
        // deletion and then dismisses; the message string is parsed as HTML.
        confirmDialog.setup(getString(R.string.external_calls_activity_delete_title), Html.fromHtml(getString(R.string.external_calls_activity_delete_message)),
                getString(R.string.application_cancel), getString(R.string.application_confirm), confirmDialog::dismiss,
                () -> deleteCallReceiver(callReceiver, confirmDialog));

        confirmDialog.show();
    }

    private void openInvitation(CallReceiverItem callReceiver) {

        Intent intent = new Intent();
        // The receiver is identified to the invitation screen only by its originator's id, as a
        // string.
        intent.putExtra("org.evroren.device.android.twinme.CallReceiverId", callReceiver.getOriginator().getId().toString());

        launchActivity(InvitationExternalCallActivity.class, intent);
    }

    private void openOnboarding() {

        Intent intent = new Intent();
        // With no receivers yet the extra is set to false; otherwise it is left out and the
        // onboarding screen falls back on its own default.
        if (callReceivers.size() == 0) {
            intent.putExtra("org.evroren.device.android.twinme.ShowFirstPartOnboarding", false);
        }

        launchActivity(OnboardingExternalCallActivity.class, intent);
    }

    private void openShowCall(@NonNull CallReceiverItem callReceiver) {

        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.CallReceiverId", callReceiver.getOriginator().getId().toString());

        launchActivity(ShowExternalCallActivity.class, intent);
    }

    private void updateView() {

        if (!loaded) {
            return;
        }

        // The whole list is refreshed on every change, since the callers do not say which rows
        // changed.
        adapter.notifyDataSetChanged();

        // With an empty list, the first onboarding page's picture and message appear with an add
        // button on a white background, and the list is hidden.
        if (callReceivers.size() == 0) {
            OnboardingPage view = new OnboardingPage(this, OnboardingPage.Part.PART_ONE, true);

            // The picture is decoded from resources again each time the empty state is shown.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), view.getImageId());
            emptyImageView.setImageBitmap(bitmap);
            emptyTextView.setText(view.getMessage());

            emptyImageView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            setBackgroundColor(Theme.BACKGROUND_COLOR_WHITE);
        } else {
            emptyImageView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            setBackgroundColor(Theme.BACKGROUND_COLOR_DEFAULT);
        }
    }

    //
    // Override Activity methods
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases the presenter created in initViews, after the activity's own teardown.
        presenter.dispose();
    }

    //
    // Default observer callbacks
    //

    @Override
    public void onGetIdentityAvatar(Bitmap bitmap) {

        // Events this list does not use are handed to the shared default handlers.
        CallReceiverObserverDefaults.onGetIdentityAvatar(this, bitmap);
    }

    @Override
    public void onSelectCallReceiver(CallReceiver callReceiver) {

        CallReceiverObserverDefaults.onSelectCallReceiver(this, callReceiver);
    }

    @Override
    public void onGetTimelineObject(Descriptor timelineObject) {

        CallReceiverObserverDefaults.onGetTimelineObject(this, timelineObject);
    }

    @Override
    public void onGetAvatar(Bitmap bitmap) {

        CallReceiverObserverDefaults.onGetAvatar(this, bitmap);
    }

    @Override
    public void onGetMessage(Descriptor message) {

        CallReceiverObserverDefaults.onGetMessage(this, message);
    }

    @Override
    public void onError() {

        CallReceiverObserverDefaults.onError(this);
    }

    //
    // CallReceiverService.Observer methods
    //

    @Override
    public void onDeleteCallReceiver(@NonNull UUID callReceiverId) {
        // The adapter owns the list, and callReceivers is reassigned from it so later index
        // lookups match the rows shown.
        adapter.removeCallReceiver(callReceiverId);
        callReceivers = adapter.getCallReceivers();
        updateView();
    }

    @Override
    public void onGetCallReceiver(@NonNull CallReceiver callReceiver) {
        // A single fetched receiver is not shown in this list, so the default handler takes it.
        CallReceiverObserverDefaults.onGetCallReceiver(this, callReceiver);
    }

    @Override
    public void onCreateCallReceiver(@NonNull CallReceiver callReceiver) {
        // Creation reuses the adapter's update path, then refreshes the mirror list and the
        // empty-state switch.
        adapter.updateCallReceiver(callReceiver);
        callReceivers = adapter.getCallReceivers();
        updateView();
    }

    @Override
    public void onUpdateCallReceiver(@NonNull CallReceiver callReceiver) {
        adapter.updateCallReceiver(callReceiver);
        callReceivers = adapter.getCallReceivers();
        updateView();
    }
}
