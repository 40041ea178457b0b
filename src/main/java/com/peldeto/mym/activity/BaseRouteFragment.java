/*
 * Deprecated fragment that shows an icon, title, message and up to two action buttons, read from
 * its arguments bundle, on the fragment_base_route layout. Views are bound in onCreateView, filled
 * in onViewCreated, and can be refilled later by updateView. The click listener is created in each
 * onStart and cleared in onStop. Each button click sends a fixed tracking event before calling one
 * of two abstract actions that subclasses implement.
 */
package com.peldeto.mym.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldeto.mym.R;

@Deprecated
public abstract class BaseRouteFragment extends BaseFragment {

    protected Button btnAction1;
    private Button btnAction2;
    private ImageView ivIcon;
    private TextView tvTitle;
    protected TextView tvMessage;

    private int             idIcon;
    private String          title;
    protected String        message;
    private String          action1Label;
    private String          action2Label;

    private View.OnClickListener onClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments bundle must be set before onCreate runs; an icon id of 0 means no icon.
        idIcon = args.getInt("ARG_ID_ICON");
        title = args.getString("ARG_TITLE");
        message = args.getString("ARG_MESSAGE");
        action1Label = args.getString("ARG_ACTION_1");
        action2Label = args.getString("ARG_ACTION_2");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound here, before onViewCreated calls initView, so initView and updateView
        // need the view to exist.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base_route, container, false);
        findViewById(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    protected void findViewById(View view) {
        ivIcon = view.findViewById(R.id.iv_icon);
        tvTitle = view.findViewById(R.id.tv_title);
        tvMessage = view.findViewById(R.id.tv_message);
        btnAction1 = view.findViewById(R.id.btn_action_1);
        btnAction2 = view.findViewById(R.id.btn_action_2);
    }

    protected void initView() {
        // Title and message are hidden only when null, so an empty string still shows an empty,
        // visible view; the buttons below are hidden for null or empty labels.
        if (idIcon != 0) {
            ivIcon.setImageResource(idIcon);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (message != null) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        if (action1Label != null && !action1Label.isEmpty()) {
            btnAction1.setText(action1Label);
            btnAction1.setVisibility(View.VISIBLE);
        }
        else {
            btnAction1.setVisibility(View.GONE);
        }

        if (action2Label != null && !action2Label.isEmpty()) {
            btnAction2.setText(action2Label);
            btnAction2.setVisibility(View.VISIBLE);
        }
        else {
            btnAction2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The id decides which action runs; an event is pushed first, with the same fixed value
        // for category, action and label.
        onClickListener = v -> {
            int id = v.getId();

            if (id == R.id.btn_action_1) {
                pushClickEvent("SCAN_VIN_CLICK", "SCAN_VIN_CLICK", "SCAN_VIN_CLICK", "");
                onClickAction1();
            } else if (id == R.id.btn_action_2) {
                pushClickEvent("SCAN_VIN_CLICK_HELP", "SCAN_VIN_CLICK_HELP", "SCAN_VIN_CLICK_HELP", "");
                onClickAction2();
            }
        };
        // Attached again on every start, because onStop drops the listener reference.
        setListener();
    }

    protected void setListener() {
        btnAction1.setOnClickListener(onClickListener);
        btnAction2.setOnClickListener(onClickListener);
    }

    public abstract void onClickAction1();

    public abstract void onClickAction2();

    public void updateView(int idIcon, String title, String message, String action1Label, String action2Label) {
        this.idIcon = idIcon;
        this.title = title;
        this.message = message;
        this.action1Label = action1Label;
        this.action2Label = action2Label;

        // Renders the new values at once; it must not be called before the view has been created.
        initView();
    }

    protected void setTitleColor(int resId) {
        // resId is a color resource id, not a color value.
        tvTitle.setTextColor(getResources().getColor(resId));
    }

    @Override
    public void onStop() {
        super.onStop();
        onClickListener = null;
    }
}
