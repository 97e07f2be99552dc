/*
 * Fragment with a five-column digit keypad grid that takes a code in access, create or delete
 * mode. onViewCreated sets its height from the screen's longer side and places it just above its
 * parent's top. setMode and validate use the views and adapter that onViewCreated assigns, so it
 * must run first. The code is kept in the "SkredBoard" preferences under "Code". validate compares
 * the current input against that code.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.mainActivity.MainActivity;

public class SkredBoardFragment extends androidx.fragment.app.Fragment {
    /**
     * Static, so all instances share it. Each onViewCreated resets it, and validate uses it to
     * move the view back up.
     */
    public static int titleHeight;
    public DigitsAdapter adapter;
    public TextView titleView;
    public ImageView createButtonImage;
    public Button deleteButton;
    public Button validateButton;
    public RecyclerView digitsGrid;
    public MainActivity mainActivity;
    /**
     * Raw mode values here are 1 for access, 2 for create and 3 for delete.
     */
    public int mode = 1;
    public String input = "";

    /**
     * Every mode change starts from empty input. The switch goes by IntEnums.ordinal(mode),
     * not the raw value. Ordinals other than 0, 1 and 2 leave visibility and title as they were.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        input = "";
        adapter.input = input;
        adapter.notifyDataSetChanged();
        switch(IntEnums.ordinal(mode)) {
            case 0:
                deleteButton.setVisibility(View.VISIBLE);
                createButtonImage.setVisibility(View.VISIBLE);
                titleView.setText(R.string.main_view_skredboard_access_title);
                break;
            case 1:
                deleteButton.setVisibility(View.VISIBLE);
                createButtonImage.setVisibility(View.GONE);
                titleView.setText(R.string.main_view_skredboard_create_title);
                break;
            case 2:
                deleteButton.setVisibility(View.GONE);
                createButtonImage.setVisibility(View.VISIBLE);
                titleView.setText(R.string.main_view_skredboard_delete_title);
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.skredboard_fragment_layout, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        // A nonzero Theme.size is used as is. Only 0 leads to measuring the display.
        int size = Theme.size;
        if (size == 0) {
            // Longer side of the screen, taken from the real display size where available.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Display 0 is the default display. The branches below handle its absence.
            Display display = ((DisplayManager) context.getSystemService("display")).getDisplay(0);
            int heightPixels = displayMetrics.heightPixels;
            // Width is the starting value. If height is larger, the real height replaces it.
            // Otherwise the real width does where available. Before R with no display, the metrics
            // value stays.
            size = displayMetrics.widthPixels;
            if (heightPixels > size) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    size = ((WindowManager) context.getSystemService("window")).getCurrentWindowMetrics().getBounds()
                            .height();
                } else if (display != null) {
                    Point point = new Point();
                    display.getRealSize(point);
                    size = point.y;
                } else {
                    size = heightPixels;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                size = ((WindowManager) context.getSystemService("window")).getCurrentWindowMetrics().getBounds().width();
            } else if (display != null) {
                Point point = new Point();
                display.getRealSize(point);
                size = point.x;
            }
        }
        // Example: a longer side of 1080 gives 1080 × 0.3733 = 403.164, truncated to 403.
        titleHeight = (int)(size * 0.3733f);
        titleView = view.findViewById(R.id.skredBoardTitle);
        titleView.setTextColor(Color.WHITE);
        TextView inputView = view.findViewById(R.id.skredBoardEnter);
        inputView.setTextColor(Color.WHITE);
        createButtonImage = view.findViewById(R.id.createAccountButton);
        deleteButton = view.findViewById(R.id.deleteAccountButton);
        validateButton = view.findViewById(R.id.validateButton);
        digitsGrid = view.findViewById(R.id.digitsGridView);
        getActivity();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        adapter = new DigitsAdapter(digitsGrid);
        digitsGrid.setAdapter(adapter);
        digitsGrid.setLayoutManager(layoutManager);
        digitsGrid.addOnLayoutChangeListener(new LayoutChangeDispatcher(this, (byte) 4));
        RecyclerView.Adapter gridAdapter = digitsGrid.getAdapter();
        // The grid's adapter was set just above, so the listener goes on that same DigitsAdapter.
        if (gridAdapter != null) {
            ((DigitsAdapter) gridAdapter).digitListener = new DispatchAdapter(this, (byte) 5);
        }
        // The create and delete controls switch the keypad to its create (2) and delete (3) modes.
        createButtonImage.setOnClickListener(button -> setMode(2));
        deleteButton.setOnClickListener(button -> setMode(3));
        validateButton.setOnClickListener(button -> validate());
        // The root view becomes titleHeight tall and moves up by the same amount, so it starts
        // fully above its parent's top edge.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = titleHeight;
        view.setY(-titleHeight);
    }

    /**
     * Acts on the code entered as the mode says: create (2) keeps it, delete (3) forgets the kept
     * code when it is the one entered, access (1) hides the board when it is. The board then asks
     * for access again, with empty input.
     */
    public final void validate() {
        SharedPreferences preferences = requireActivity().getSharedPreferences("SkredBoard", Context.MODE_PRIVATE);
        // With no code kept, getString returns null and input.equals(null) is false, so known is
        // false.
        boolean known = input.equals(preferences.getString("Code", null));
        // Create keeps any non-empty input and replaces a code already kept. Empty input in create
        // mode matches no branch.
        if (mode == 2 && !input.isEmpty()) {
            preferences.edit().putString("Code", input).apply();
        } else if (mode == 3 && known) {
            preferences.edit().remove("Code").apply();
        } else if (mode == 1 && known && getView() != null) {
            getView().setY(-titleHeight);
        }
        setMode(1);
    }
}
