package com.lorradex.base;

import com.lorradex.context.TemplateContext;

/** Stand-in for the ad template host's base class (the host engine is not here). */
public abstract class TemplateBase {
    public abstract String getTemplate(TemplateContext templateContext, int rid, int viewId);
}
