package com.syvavo.livewallpaper.service;

import android.os.Bundle;

public class ServiceHandlerFactory {
    public static ServiceHandler create(Bundle bundle) {
        ServiceHandler handler = null;

        try {
            Class<?>[] signature = new Class<?>[0];
            Class<?> type = Class.forName(bundle.getString("service_type"), false,
                    ServiceHandlerFactory.class.getClassLoader());

            if (ServiceHandler.class.isAssignableFrom(type)) {
                Object object = type.getConstructor(signature).newInstance();

                if (object != null && object instanceof ServiceHandler) {
                    handler = (ServiceHandler) object;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return handler;
    }
}
