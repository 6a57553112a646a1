package com.jallazo.busniess.chatroom.util;

import com.jallazo.business.AppContext;
import com.xyz.wocwoc.R;

/**
 * Static pictures of the room's game faces. Types 2, 3 and 4 are 石头, 剪刀 and 布 as in the
 * private chat; type 1 is the dice, whose picture follows the thrown result.
 */
public class FaceResourceUtil {

    /** The drawable of the face, or 0 when there is none. */
    public static int getFaceResId(int faceType, int faceResult) {
        switch (faceType) {
            case 1:
                return AppContext.getContext().getResources().getIdentifier("face_dice_static_" + faceResult,
                        "drawable", AppContext.getContext().getPackageName());
            case 2:
                return R.drawable.ic_static_shitou;
            case 3:
                return R.drawable.ic_static_jiandao;
            case 4:
                return R.drawable.ic_static_bu;
            default:
                return 0;
        }
    }
}
