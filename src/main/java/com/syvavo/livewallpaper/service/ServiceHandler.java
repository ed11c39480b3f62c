package com.syvavo.livewallpaper.service;

import android.content.Context;
import android.os.Bundle;

public interface ServiceHandler {
    public boolean handle(Context context, Bundle bundle);
}
