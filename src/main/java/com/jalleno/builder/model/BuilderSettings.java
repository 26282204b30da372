package com.jalleno.builder.model;

import java.util.List;

/**
 * Global settings of the app: colours, logo, languages, active modules and home skin ("button_grid" or "full").
 */
public class BuilderSettings {
    public String primary_color;
    public String secondary_color;
    public String app_logo;
    public List<String> languages;
    public boolean module_ml_active;
    public boolean module_om_active;
    public boolean module_bc_active;
    public boolean module_sl_active;
    public boolean single_store_app;
    public String google_analytics_id;
    public String home_skin;
}
