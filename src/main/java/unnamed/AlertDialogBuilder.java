/*
 * Collects dialog settings in one AlertDialogParams holder through chained setters, then create()
 * copies them onto the controller of a new ThemedDialog. Both constructors resolve the theme
 * through ThemedDialog.resolveTheme and wrap the context with it, so every text lookup in the
 * setters uses the themed context. create() applies the custom title view or else the title and
 * icon, then the two buttons, the list, the body view, and finally fixed cancel behaviour and an
 * optional key listener. create() does not reset params, so calling it twice yields two dialogs
 * with the same settings.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

public class AlertDialogBuilder {
    public final AlertDialogParams params;
    public final int themeResId;

    public AlertDialogBuilder(Context context) {
        // Passing 0 as the requested theme leaves the choice of theme to resolveTheme.
        this(context, ThemedDialog.resolveTheme(context, 0));
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        // The wrapper gets the resolved theme. The raw themeResId is stored as given and later
        // passed unchanged to the ThemedDialog constructor.
        this.params = new AlertDialogParams(new ContextThemeWrapper(context, ThemedDialog.resolveTheme(context, themeResId)));
        this.themeResId = themeResId;
    }

    public Context getContext() {
        return this.params.context;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        // The text is looked up now through the themed context, so an unknown resource id fails
        // here through Resources.NotFoundException rather than in create().
        this.params.negativeButtonText = this.params.context.getText(textId);
        this.params.negativeButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.params.positiveButtonText = this.params.context.getText(textId);
        this.params.positiveButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.params.title = title;
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        this.params.customView = view;
        return this;
    }

    public ThemedDialog create() {
        AlertDialogParams params = this.params;
        ThemedDialog dialog = new ThemedDialog(params.context, this.themeResId);
        DialogController dialogController = dialog.controller;
        View view = params.customTitleView;
        // A custom title view takes precedence, and when it is set the title and icon in params
        // are ignored. It goes into the controller's customView field, which is separate from the
        // body view set further down.
        if (view != null) {
            dialogController.customView = view;
        } else {
            CharSequence title = params.title;
            if (title != null) {
                dialogController.title = title;
                // The title view may not exist yet. The title is still kept in the controller and
                // set on the window either way.
                TextView textView = dialogController.titleView;
                if (textView != null) {
                    textView.setText(title);
                }
                dialogController.window.setTitle(title);
            }

            Drawable icon = params.icon;
            if (icon != null) {
                dialogController.icon = icon;
                // The icon view is made visible only if it already exists. Otherwise only the
                // controller's icon field holds the drawable.
                ImageView imageView = dialogController.iconView;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    dialogController.iconView.setImageDrawable(icon);
                }
            }
        }

        CharSequence message = params.positiveButtonText;
        if (message != null) {
            // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            dialogController.setButton(-1, message, params.positiveButtonListener);
        }

        message = params.negativeButtonText;
        if (message != null) {
            dialogController.setButton(-2, message, params.negativeButtonListener);
        }

        if (params.listAdapter != null) {
            // The inflated root must be a RecycleListView, or the cast throws ClassCastException.
            // It is inflated without a parent.
            AlertController.RecycleListView listView = (AlertController.RecycleListView) params.inflater.inflate(dialogController.listLayout, null);
            int layout = params.checked ? dialogController.multiChoiceItemLayout : dialogController.singleChoiceItemLayout;
            ListAdapter adapter = params.listAdapter;
            if (adapter == null) {
                adapter = new SimpleListAdapter(params.context, layout, android.R.id.text1, null);
            }
            dialogController.adapter = adapter;
            dialogController.checkedItem = params.checkedItem;
            // Item clicks are handled only when a neutralButtonListener is set. The listener gets
            // both params and the controller.
            if (params.neutralButtonListener != null) {
                listView.setOnItemClickListener(new DialogItemClickListener(params, dialogController));
            }

            // When checked is false the list keeps the choice mode it was inflated with.
            if (params.checked) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            dialogController.listView = listView;
        }

        view = params.customView;
        if (view != null) {
            dialogController.view = view;
            dialogController.viewSpacingSpecified = false;
        }
        // Cancel behaviour is the same for every dialog: it can be cancelled, including by
        // touching outside it, and any cancel or dismiss listener is cleared.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        DialogInterface.OnKeyListener onKeyListener = params.onKeyListener;
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        return dialog;
    }
}
