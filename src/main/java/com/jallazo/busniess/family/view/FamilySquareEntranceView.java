/*
 * Entrance block that inflates its own layout and opens FamilySquareListActivity when tapped.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.family.activity.FamilySquareListActivity;
import com.jallazo.lib.common.utils.ActivityNavigator;

public class FamilySquareEntranceView extends RelativeLayout {

    /**
     * The listener below captures the init parameter, which shadows this field; both hold the same
     * Context.
     */
    private Context context;

    public FamilySquareEntranceView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FamilySquareEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_family_square_entrance, this);

        // Set on the whole view, so taps on inflated children that do not handle clicks themselves
        // also open the list.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(context, FamilySquareListActivity.class);
            }
        });
    }
}
