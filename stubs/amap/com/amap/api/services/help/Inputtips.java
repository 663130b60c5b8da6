/* Stand-in for the AMap search SDK (stubs/amap): input tips, the places and bus lines of the stand-in's
 * data whose names hold the typed text, delivered on the main looper. */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        if (!query.cityLimit || StandInData.inCity(query.city)) {
            for (StandInData.Place p : StandInData.named(query.keyword)) tips.add(new Tip(p.name, p.point));
            for (StandInData.Line l : StandInData.lines) if (l.name.contains(query.keyword)) tips.add(new Tip(l.name, null));
        }
        StandInData.post(() -> {
            if (listener != null) listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
