package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.adapter.AudioKtvSoundEffectAdapter;
import com.jallazo.busniess.chatroom.bean.KtvSoundEffectMode;
import com.jallazo.busniess.rtc.RtcEngine2;
import com.jallazo.busniess.rtc.RtcEngineManager;

import java.util.ArrayList;
import java.util.List;

/**
 * KTV tuning for the singer: song and voice volume, pitch, in-ear monitoring and a reverb effect,
 * each applied to the RTC engine at once. The song position is shown while it is open.
 */
public class KtvTuningDialog extends BaseDialog {
    /** Reverb presets as the engine numbers them, with their names and icons. */
    private static final int[] EFFECTS = {2, 7, 1, 5, 6, 3, 4, 8};
    private static final int[] EFFECT_NAMES = {R.string.ktv_effect_none, R.string.ktv_effect_ktv, R.string.ktv_effect_hall,
            R.string.ktv_effect_studio, R.string.ktv_effect_concert, R.string.ktv_effect_pop, R.string.ktv_effect_rock,
            R.string.ktv_effect_soft};
    private static int selectedEffect = 2;

    private final TextView progressText;

    public static KtvTuningDialog showDialog(Context context, String roomId) {
        KtvTuningDialog dialog = new KtvTuningDialog(context);
        dialog.show();
        return dialog;
    }

    public KtvTuningDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog_Half);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ktv_tuning, null);
        setContentView(view);
        progressText = view.findViewById(R.id.tv_time);
        bindSeekBar(view.<SeekBar>findViewById(R.id.sb_music_volume), 0);
        bindSeekBar(view.<SeekBar>findViewById(R.id.sb_voice_volume), 1);
        bindSeekBar(view.<SeekBar>findViewById(R.id.sb_pitch), 2);
        Switch earSwitch = view.findViewById(R.id.sw_ear_monitor);
        earSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RtcEngine2 engine = RtcEngineManager.getInstance().getEngine();
                if (engine != null) {
                    engine.enableInEarMonitoring(isChecked);
                }
            }
        });
        List<KtvSoundEffectMode> modes = new ArrayList<>();
        for (int i = 0; i < EFFECTS.length; i++) {
            KtvSoundEffectMode mode = new KtvSoundEffectMode();
            mode.setAudioEffect(EFFECTS[i]);
            mode.setSoundEffectName(context.getString(EFFECT_NAMES[i]));
            mode.setSoundEffectCover(R.drawable.ic_ktv_sound_effect);
            mode.setCheck(EFFECTS[i] == selectedEffect);
            modes.add(mode);
        }
        AudioKtvSoundEffectAdapter adapter = new AudioKtvSoundEffectAdapter(modes, "");
        adapter.setListener(new AudioKtvSoundEffectAdapter.SoundEffectListener() {
            @Override
            public void onSelected(KtvSoundEffectMode mode) {
                selectedEffect = mode.getAudioEffect();
                RtcEngine2 engine = RtcEngineManager.getInstance().getEngine();
                if (engine != null) {
                    engine.setAudioEffectPreset(selectedEffect, 0);
                }
            }
        });
        RecyclerView effectList = view.findViewById(R.id.rv_sound_effect);
        effectList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        effectList.setAdapter(adapter);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    /** target 0 song volume, 1 voice volume (0..100), 2 pitch (-8..8 around the middle). */
    private void bindSeekBar(SeekBar seekBar, final int target) {
        seekBar.setMax(target == 2 ? 16 : 100);
        seekBar.setProgress(target == 2 ? 8 : 100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                RtcEngine2 engine = RtcEngineManager.getInstance().getEngine();
                if (engine == null || !fromUser) {
                    return;
                }
                if (target == 0) {
                    engine.setMusicVolume(progress);
                } else if (target == 1) {
                    engine.setUserVolume(progress);
                } else {
                    engine.setAudioMixingPitch(progress - 8);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void updateProgress(long currentTimeMillis) {
        long seconds = currentTimeMillis / 1000;
        progressText.setText(String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
