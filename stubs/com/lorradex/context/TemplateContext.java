package com.lorradex.context;

/** Stand-in for the context that the ad template host passes to a template (the host is not here). */
public class TemplateContext {
}
