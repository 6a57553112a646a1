/*
 * Builds an eight-seat layout from a fixed XML resource by overriding the base hook initSeatViews.
 * It inflates the layout into this view, looks up eight seat children by id and appends them to
 * the inherited seatViews list in index order 0 to 7.
 */
package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;

public class AudioSeatsGameModel extends SeatsLayout {

    /**
     * Seats 4 to 7 extend the inherited seat0View to seat3View fields so subclasses can reach all
     * eight seats directly.
     */
    protected AbstractSeatView seat4View;
    protected AbstractSeatView seat5View;
    protected AbstractSeatView seat6View;
    protected AbstractSeatView seat7View;

    public AudioSeatsGameModel(Context context,String roomId,int seatStyle) {
        super(context, roomId,seatStyle);
    }

    public AudioSeatsGameModel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsGameModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initSeatViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_game_model_seats,this,true);
        // Disabling child clipping lets seat views draw beyond their own bounds inside this
        // layout.
        setClipChildren(false);

        seat0View = findViewById(R.id.seat0);
        seat1View = findViewById(R.id.seat1);
        seat2View = findViewById(R.id.seat2);
        seat3View = findViewById(R.id.seat3);
        seat4View = findViewById(R.id.seat4);
        seat5View = findViewById(R.id.seat5);
        seat6View = findViewById(R.id.seat6);
        seat7View = findViewById(R.id.seat7);

        // The order of these adds fixes each seat's position index in seatViews, so seat0 is index
        // 0 and seat7 is index 7.
        seatViews.add(seat0View);
        seatViews.add(seat1View);
        seatViews.add(seat2View);
        seatViews.add(seat3View);
        seatViews.add(seat4View);
        seatViews.add(seat5View);
        seatViews.add(seat6View);
        seatViews.add(seat7View);
    }
}
