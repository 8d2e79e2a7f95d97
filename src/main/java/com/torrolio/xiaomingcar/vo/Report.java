/*
 * Holds one car inspection record as plain serializable state, with no logic of its own. It keeps
 * identifiers and free text for the order, user and technician, and 22 int scores for body surface
 * points. It keeps air readings, each as a measured double, an int level and a String mark. It
 * keeps engine, underpan, electric and carbody checks, each as a value paired with a String mark.
 * It also keeps a status, two image lists, owner and vehicle details, and a long creation value.
 * Every private field has one getter and one setter that read or overwrite it directly, so callers
 * may fill fields in any order and nothing checks one field against another.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so a new Report starts with Java defaults:
 * null for String and List, 0 for int, 0.0 for double and 0L for long. It declares neither equals
 * nor hashCode. Two Reports with the same id therefore stay distinct in a HashSet or as map keys,
 * because Object's identity-based versions apply.
 */
public class Report implements Serializable {

    /**
     * Java serialization compares this number with the one stored in a serialized stream and
     * throws InvalidClassException on a mismatch. Keeping it fixed lets streams written before a
     * compatible field change still be read, with new fields left at their defaults. Changing it
     * makes every previously serialized Report unreadable.
     */
    private static final long serialVersionUID = 4268993715908373061L;

    /**
     * These String fields start as null and stay null until their setter is called, so readers
     * must handle null for any field a caller did not fill.
     */
    private String id;
    private String name;
    /**
     * JavaBeans property names come from the accessor names, so getOrders_id exposes a property
     * called orders_id. Renaming an accessor renames the property seen by any code that binds by
     * bean property names.
     */
    private String orders_id;
    private String result_illustrate;
    private String user_id;
    private String want_car;
    private String want_time;
    /**
     * technician_id and technician_name further down are stored separately, and nothing here keeps
     * them referring to the same technician. Setting one leaves the other unchanged.
     */
    private String technician_id;

    /**
     * The 22 surface fields run from here to surface_trunk_lid, and all of them are ints with no
     * range check. A field that was never set reads 0, exactly like one set to 0, so the two cases
     * cannot be told apart from this object alone.
     */
    private int surface_font_left_light;
    private int surface_font_right_light;
    private int surface_font_left_wing;
    private int surface_font_right_wing;
    private int surface_back_left_wing;
    private int surface_back_right_wing;
    private int surface_font_bumper;
    private int surface_back_bumper;
    private int surface_font_hood;
    private int surface_font_left_wheel;
    private int surface_font_right_wheel;
    private int surface_front_windshield_glass;
    private int surface_back_windshield_glass;
    private int surface_left_rearview_mirror;
    private int surface_right_rearview_mirror;
    private int surface_font_left_door;
    private int surface_font_right_door;
    private int surface_back_left_door;
    private int surface_back_right_door;
    private int surface_back_left_wheel;
    private int surface_back_right_wheel;
    private int surface_trunk_lid;

    /**
     * Each air reading is a triplet of a double value, an int level and a String mark. The class
     * never derives one from another. For example, setAir_pm2_5(80.0) on a new Report leaves
     * air_pm2_5_level at 0 and air_pm2_5_mark at null until they are set separately.
     */
    private double air_pm2_5;
    private int air_pm2_5_level;
    private String air_pm2_5_mark;

    /**
     * Same value, level and mark layout as the pm2_5 triplet, with the same independence between
     * its three fields.
     */
    private double air_ch2o;
    private int air_ch2o_level;
    private String air_ch2o_mark;

    /**
     * Third and last air triplet, again with no computed link between air_pollution, its level and
     * its mark.
     */
    private double air_pollution;
    private int air_pollution_level;
    private String air_pollution_mark;

    /**
     * Engine checks are pairs of an int value and a String mark, five pairs in all. The int
     * defaults to 0 and the mark to null, and setting the int does not touch the mark.
     */
    private int engine_oil_leak;
    private String engine_oil_leak_mark;
    private int engine_air_filter;
    private String engine_air_filter_mark;
    private int engine_air_conditioning_filter;
    private String engine_air_conditioning_filter_mark;
    private int engine_belt;
    private String engine_belt_mark;
    private int engine_cooling_liquid;
    private String engine_cooling_liquid_mark;

    /**
     * The underpan group has five value and mark pairs. The first three values are ints, and the
     * two brake thickness values below are doubles.
     */
    private int underpan_damping_oil;
    private String underpan_damping_oil_mark;
    private int underpan_power_steering_oil;
    private String underpan_power_steering_oil_mark;
    private int underpan_wheel;
    private String underpan_wheel_mark;
    /**
     * Stored as a double rather than an int like most check values, so a fractional reading keeps
     * its decimal part instead of being truncated.
     */
    private double underpan_front_brake_thickness;
    private String underpan_front_brake_thickness_mark;
    private double underpan_back_brake_thickness;
    private String underpan_back_brake_thickness_mark;

    /**
     * The electric group has six value and mark pairs. Battery, light, root_guide_rail and ohters
     * take ints, while charge and air conditioner temperature take doubles.
     */
    private int electric_battery;
    private String electric_battery_mark;
    private int electric_light;
    private String electric_light_mark;
    /**
     * A double, so fractional readings are kept as given; no bounds are applied, and negative or
     * NaN values are stored as passed.
     */
    private double electric_charge;
    private String electric_charge_mark;
    private double electric_air_conditioner_temperature;
    private String electric_air_conditioner_temperature_mark;
    private int electric_root_guide_rail;
    private String electric_root_guide_rail_mark;
    /**
     * The name electric_ohters is used exactly as spelled, and the accessors getElectric_ohters
     * and setElectric_ohters carry the same spelling into the bean property name.
     */
    private int electric_ohters;
    private String electric_ohters_mark;

    /**
     * The carbody group has seven pairs, each an int value with a String mark, following the same
     * default and independence rules as the other check groups.
     */
    private int carbody_wiper_glass;
    private String carbody_wiper_glass_mark;
    private int carbody_wiper_liquid;
    private String carbody_wiper_liquid_mark;
    private int carbody_chair_belt_switch;
    private String carbody_chair_belt_switch_mark;
    private int carbody_remoter;
    private String carbody_remoter_mark;
    private int carbody_lock_window_updown;
    private String carbody_lock_window_updown_mark;
    private int carbody_lubricate;
    private String carbody_lubricate_mark;
    private int carbody_electrical_system;
    private String carbody_electrical_system_mark;

    /**
     * A plain int with default 0. This class gives no meaning to its values and accepts any int
     * through setStatus.
     */
    private int status;
    /**
     * Both image lists default to null, not to an empty list, so code iterating them must check
     * for null first. Serializing a Report also serializes these lists and their ImagePathX
     * elements, which are Serializable too.
     */
    private List<ImagePathX> imgs_path_first;
    /**
     * The second image list is a separate reference from the first. Setting or changing one never
     * affects the other, and either one may be null while the other holds items.
     */
    private List<ImagePathX> imgs_path_second;

    /**
     * The owner and vehicle details below sit alongside the user_id and technician_id fields
     * above. They are filled only through their setters and are not looked up from those ids.
     */
    private String username;
    private String technician_name;
    private String phoneNum;
    /**
     * Stored as an int, so the largest value it can hold is 2147483647, and setKilometersNum
     * accepts negative numbers without complaint.
     */
    private int kilometersNum;
    private String carNum;
    private String brand;
    private String model;
    /**
     * A long, defaulting to 0L. This class sets no unit or epoch for it, so readers must follow
     * whatever convention the caller used when storing it.
     */
    private long date_create;

    /**
     * Getters return the field as stored, with no fallback. Strings are immutable, so a caller
     * cannot change this Report through a returned id.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters overwrite without validation. Passing null erases a previous value, and repeated
     * calls keep only the last value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrders_id() {
        return orders_id;
    }

    public void setOrders_id(String orders_id) {
        this.orders_id = orders_id;
    }

    public String getResult_illustrate() {
        return result_illustrate;
    }

    public void setResult_illustrate(String result_illustrate) {
        this.result_illustrate = result_illustrate;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWant_car() {
        return want_car;
    }

    public void setWant_car(String want_car) {
        this.want_car = want_car;
    }

    public String getWant_time() {
        return want_time;
    }

    public void setWant_time(String want_time) {
        this.want_time = want_time;
    }

    public String getTechnician_id() {
        return technician_id;
    }

    public void setTechnician_id(String technician_id) {
        this.technician_id = technician_id;
    }

    /**
     * For an int surface score, the getter returns 0 when the setter was never called, because
     * that is the int field's default.
     */
    public int getSurface_font_left_light() {
        return surface_font_left_light;
    }

    /**
     * Any int is accepted here, including negatives; this class does not restrict the scale of
     * surface scores.
     */
    public void setSurface_font_left_light(int surface_font_left_light) {
        this.surface_font_left_light = surface_font_left_light;
    }

    public int getSurface_font_right_light() {
        return surface_font_right_light;
    }

    public void setSurface_font_right_light(int surface_font_right_light) {
        this.surface_font_right_light = surface_font_right_light;
    }

    public int getSurface_font_left_wing() {
        return surface_font_left_wing;
    }

    public void setSurface_font_left_wing(int surface_font_left_wing) {
        this.surface_font_left_wing = surface_font_left_wing;
    }

    public int getSurface_font_right_wing() {
        return surface_font_right_wing;
    }

    public void setSurface_font_right_wing(int surface_font_right_wing) {
        this.surface_font_right_wing = surface_font_right_wing;
    }

    public int getSurface_back_left_wing() {
        return surface_back_left_wing;
    }

    public void setSurface_back_left_wing(int surface_back_left_wing) {
        this.surface_back_left_wing = surface_back_left_wing;
    }

    public int getSurface_back_right_wing() {
        return surface_back_right_wing;
    }

    public void setSurface_back_right_wing(int surface_back_right_wing) {
        this.surface_back_right_wing = surface_back_right_wing;
    }

    public int getSurface_font_bumper() {
        return surface_font_bumper;
    }

    public void setSurface_font_bumper(int surface_font_bumper) {
        this.surface_font_bumper = surface_font_bumper;
    }

    public int getSurface_back_bumper() {
        return surface_back_bumper;
    }

    public void setSurface_back_bumper(int surface_back_bumper) {
        this.surface_back_bumper = surface_back_bumper;
    }

    public int getSurface_font_hood() {
        return surface_font_hood;
    }

    public void setSurface_font_hood(int surface_font_hood) {
        this.surface_font_hood = surface_font_hood;
    }

    public int getSurface_font_left_wheel() {
        return surface_font_left_wheel;
    }

    public void setSurface_font_left_wheel(int surface_font_left_wheel) {
        this.surface_font_left_wheel = surface_font_left_wheel;
    }

    public int getSurface_font_right_wheel() {
        return surface_font_right_wheel;
    }

    public void setSurface_font_right_wheel(int surface_font_right_wheel) {
        this.surface_font_right_wheel = surface_font_right_wheel;
    }

    public int getSurface_front_windshield_glass() {
        return surface_front_windshield_glass;
    }

    public void setSurface_front_windshield_glass(int surface_front_windshield_glass) {
        this.surface_front_windshield_glass = surface_front_windshield_glass;
    }

    public int getSurface_back_windshield_glass() {
        return surface_back_windshield_glass;
    }

    public void setSurface_back_windshield_glass(int surface_back_windshield_glass) {
        this.surface_back_windshield_glass = surface_back_windshield_glass;
    }

    public int getSurface_left_rearview_mirror() {
        return surface_left_rearview_mirror;
    }

    public void setSurface_left_rearview_mirror(int surface_left_rearview_mirror) {
        this.surface_left_rearview_mirror = surface_left_rearview_mirror;
    }

    public int getSurface_right_rearview_mirror() {
        return surface_right_rearview_mirror;
    }

    public void setSurface_right_rearview_mirror(int surface_right_rearview_mirror) {
        this.surface_right_rearview_mirror = surface_right_rearview_mirror;
    }

    public int getSurface_font_left_door() {
        return surface_font_left_door;
    }

    public void setSurface_font_left_door(int surface_font_left_door) {
        this.surface_font_left_door = surface_font_left_door;
    }

    public int getSurface_font_right_door() {
        return surface_font_right_door;
    }

    public void setSurface_font_right_door(int surface_font_right_door) {
        this.surface_font_right_door = surface_font_right_door;
    }

    public int getSurface_back_left_door() {
        return surface_back_left_door;
    }

    public void setSurface_back_left_door(int surface_back_left_door) {
        this.surface_back_left_door = surface_back_left_door;
    }

    public int getSurface_back_right_door() {
        return surface_back_right_door;
    }

    public void setSurface_back_right_door(int surface_back_right_door) {
        this.surface_back_right_door = surface_back_right_door;
    }

    public int getSurface_back_left_wheel() {
        return surface_back_left_wheel;
    }

    public void setSurface_back_left_wheel(int surface_back_left_wheel) {
        this.surface_back_left_wheel = surface_back_left_wheel;
    }

    public int getSurface_back_right_wheel() {
        return surface_back_right_wheel;
    }

    public void setSurface_back_right_wheel(int surface_back_right_wheel) {
        this.surface_back_right_wheel = surface_back_right_wheel;
    }

    public int getSurface_trunk_lid() {
        return surface_trunk_lid;
    }

    public void setSurface_trunk_lid(int surface_trunk_lid) {
        this.surface_trunk_lid = surface_trunk_lid;
    }

    /**
     * Returns the stored double unchanged, including NaN or infinity if a caller set such a value,
     * since the setter does not filter them.
     */
    public double getAir_pm2_5() {
        return air_pm2_5;
    }

    /**
     * Accepts any double. Passing the level or mark is a separate call, because this setter
     * updates only air_pm2_5.
     */
    public void setAir_pm2_5(double air_pm2_5) {
        this.air_pm2_5 = air_pm2_5;
    }

    public int getAir_pm2_5_level() {
        return air_pm2_5_level;
    }

    public void setAir_pm2_5_level(int air_pm2_5_level) {
        this.air_pm2_5_level = air_pm2_5_level;
    }

    public String getAir_pm2_5_mark() {
        return air_pm2_5_mark;
    }

    public void setAir_pm2_5_mark(String air_pm2_5_mark) {
        this.air_pm2_5_mark = air_pm2_5_mark;
    }

    public double getAir_ch2o() {
        return air_ch2o;
    }

    public void setAir_ch2o(double air_ch2o) {
        this.air_ch2o = air_ch2o;
    }

    public int getAir_ch2o_level() {
        return air_ch2o_level;
    }

    public void setAir_ch2o_level(int air_ch2o_level) {
        this.air_ch2o_level = air_ch2o_level;
    }

    public String getAir_ch2o_mark() {
        return air_ch2o_mark;
    }

    public void setAir_ch2o_mark(String air_ch2o_mark) {
        this.air_ch2o_mark = air_ch2o_mark;
    }

    public double getAir_pollution() {
        return air_pollution;
    }

    public void setAir_pollution(double air_pollution) {
        this.air_pollution = air_pollution;
    }

    public int getAir_pollution_level() {
        return air_pollution_level;
    }

    public void setAir_pollution_level(int air_pollution_level) {
        this.air_pollution_level = air_pollution_level;
    }

    public String getAir_pollution_mark() {
        return air_pollution_mark;
    }

    public void setAir_pollution_mark(String air_pollution_mark) {
        this.air_pollution_mark = air_pollution_mark;
    }

    public int getEngine_oil_leak() {
        return engine_oil_leak;
    }

    public void setEngine_oil_leak(int engine_oil_leak) {
        this.engine_oil_leak = engine_oil_leak;
    }

    public String getEngine_oil_leak_mark() {
        return engine_oil_leak_mark;
    }

    public void setEngine_oil_leak_mark(String engine_oil_leak_mark) {
        this.engine_oil_leak_mark = engine_oil_leak_mark;
    }

    public int getEngine_air_filter() {
        return engine_air_filter;
    }

    public void setEngine_air_filter(int engine_air_filter) {
        this.engine_air_filter = engine_air_filter;
    }

    public String getEngine_air_filter_mark() {
        return engine_air_filter_mark;
    }

    public void setEngine_air_filter_mark(String engine_air_filter_mark) {
        this.engine_air_filter_mark = engine_air_filter_mark;
    }

    public int getEngine_air_conditioning_filter() {
        return engine_air_conditioning_filter;
    }

    public void setEngine_air_conditioning_filter(int engine_air_conditioning_filter) {
        this.engine_air_conditioning_filter = engine_air_conditioning_filter;
    }

    public String getEngine_air_conditioning_filter_mark() {
        return engine_air_conditioning_filter_mark;
    }

    public void setEngine_air_conditioning_filter_mark(String engine_air_conditioning_filter_mark) {
        this.engine_air_conditioning_filter_mark = engine_air_conditioning_filter_mark;
    }

    public int getEngine_belt() {
        return engine_belt;
    }

    public void setEngine_belt(int engine_belt) {
        this.engine_belt = engine_belt;
    }

    public String getEngine_belt_mark() {
        return engine_belt_mark;
    }

    public void setEngine_belt_mark(String engine_belt_mark) {
        this.engine_belt_mark = engine_belt_mark;
    }

    public int getEngine_cooling_liquid() {
        return engine_cooling_liquid;
    }

    public void setEngine_cooling_liquid(int engine_cooling_liquid) {
        this.engine_cooling_liquid = engine_cooling_liquid;
    }

    public String getEngine_cooling_liquid_mark() {
        return engine_cooling_liquid_mark;
    }

    public void setEngine_cooling_liquid_mark(String engine_cooling_liquid_mark) {
        this.engine_cooling_liquid_mark = engine_cooling_liquid_mark;
    }

    public int getUnderpan_damping_oil() {
        return underpan_damping_oil;
    }

    public void setUnderpan_damping_oil(int underpan_damping_oil) {
        this.underpan_damping_oil = underpan_damping_oil;
    }

    public String getUnderpan_damping_oil_mark() {
        return underpan_damping_oil_mark;
    }

    public void setUnderpan_damping_oil_mark(String underpan_damping_oil_mark) {
        this.underpan_damping_oil_mark = underpan_damping_oil_mark;
    }

    public int getUnderpan_power_steering_oil() {
        return underpan_power_steering_oil;
    }

    public void setUnderpan_power_steering_oil(int underpan_power_steering_oil) {
        this.underpan_power_steering_oil = underpan_power_steering_oil;
    }

    public String getUnderpan_power_steering_oil_mark() {
        return underpan_power_steering_oil_mark;
    }

    public void setUnderpan_power_steering_oil_mark(String underpan_power_steering_oil_mark) {
        this.underpan_power_steering_oil_mark = underpan_power_steering_oil_mark;
    }

    public int getUnderpan_wheel() {
        return underpan_wheel;
    }

    public void setUnderpan_wheel(int underpan_wheel) {
        this.underpan_wheel = underpan_wheel;
    }

    public String getUnderpan_wheel_mark() {
        return underpan_wheel_mark;
    }

    public void setUnderpan_wheel_mark(String underpan_wheel_mark) {
        this.underpan_wheel_mark = underpan_wheel_mark;
    }

    /**
     * Returns the double as stored; 0.0 here may mean either a real zero reading or that the
     * setter was never called.
     */
    public double getUnderpan_front_brake_thickness() {
        return underpan_front_brake_thickness;
    }

    public void setUnderpan_front_brake_thickness(double underpan_front_brake_thickness) {
        this.underpan_front_brake_thickness = underpan_front_brake_thickness;
    }

    public String getUnderpan_front_brake_thickness_mark() {
        return underpan_front_brake_thickness_mark;
    }

    public void setUnderpan_front_brake_thickness_mark(String underpan_front_brake_thickness_mark) {
        this.underpan_front_brake_thickness_mark = underpan_front_brake_thickness_mark;
    }

    public double getUnderpan_back_brake_thickness() {
        return underpan_back_brake_thickness;
    }

    public void setUnderpan_back_brake_thickness(double underpan_back_brake_thickness) {
        this.underpan_back_brake_thickness = underpan_back_brake_thickness;
    }

    public String getUnderpan_back_brake_thickness_mark() {
        return underpan_back_brake_thickness_mark;
    }

    public void setUnderpan_back_brake_thickness_mark(String underpan_back_brake_thickness_mark) {
        this.underpan_back_brake_thickness_mark = underpan_back_brake_thickness_mark;
    }

    public int getElectric_battery() {
        return electric_battery;
    }

    public void setElectric_battery(int electric_battery) {
        this.electric_battery = electric_battery;
    }

    public String getElectric_battery_mark() {
        return electric_battery_mark;
    }

    public void setElectric_battery_mark(String electric_battery_mark) {
        this.electric_battery_mark = electric_battery_mark;
    }

    public int getElectric_light() {
        return electric_light;
    }

    public void setElectric_light(int electric_light) {
        this.electric_light = electric_light;
    }

    public String getElectric_light_mark() {
        return electric_light_mark;
    }

    public void setElectric_light_mark(String electric_light_mark) {
        this.electric_light_mark = electric_light_mark;
    }

    /**
     * Returns the raw double, with 0.0 for a Report whose charge was never set.
     */
    public double getElectric_charge() {
        return electric_charge;
    }

    public void setElectric_charge(double electric_charge) {
        this.electric_charge = electric_charge;
    }

    public String getElectric_charge_mark() {
        return electric_charge_mark;
    }

    public void setElectric_charge_mark(String electric_charge_mark) {
        this.electric_charge_mark = electric_charge_mark;
    }

    public double getElectric_air_conditioner_temperature() {
        return electric_air_conditioner_temperature;
    }

    public void setElectric_air_conditioner_temperature(double electric_air_conditioner_temperature) {
        this.electric_air_conditioner_temperature = electric_air_conditioner_temperature;
    }

    public String getElectric_air_conditioner_temperature_mark() {
        return electric_air_conditioner_temperature_mark;
    }

    public void setElectric_air_conditioner_temperature_mark(String electric_air_conditioner_temperature_mark) {
        this.electric_air_conditioner_temperature_mark = electric_air_conditioner_temperature_mark;
    }

    public int getElectric_root_guide_rail() {
        return electric_root_guide_rail;
    }

    public void setElectric_root_guide_rail(int electric_root_guide_rail) {
        this.electric_root_guide_rail = electric_root_guide_rail;
    }

    public String getElectric_root_guide_rail_mark() {
        return electric_root_guide_rail_mark;
    }

    public void setElectric_root_guide_rail_mark(String electric_root_guide_rail_mark) {
        this.electric_root_guide_rail_mark = electric_root_guide_rail_mark;
    }

    public int getElectric_ohters() {
        return electric_ohters;
    }

    public void setElectric_ohters(int electric_ohters) {
        this.electric_ohters = electric_ohters;
    }

    public String getElectric_ohters_mark() {
        return electric_ohters_mark;
    }

    public void setElectric_ohters_mark(String electric_ohters_mark) {
        this.electric_ohters_mark = electric_ohters_mark;
    }

    public int getCarbody_wiper_glass() {
        return carbody_wiper_glass;
    }

    public void setCarbody_wiper_glass(int carbody_wiper_glass) {
        this.carbody_wiper_glass = carbody_wiper_glass;
    }

    public String getCarbody_wiper_glass_mark() {
        return carbody_wiper_glass_mark;
    }

    public void setCarbody_wiper_glass_mark(String carbody_wiper_glass_mark) {
        this.carbody_wiper_glass_mark = carbody_wiper_glass_mark;
    }

    public int getCarbody_wiper_liquid() {
        return carbody_wiper_liquid;
    }

    public void setCarbody_wiper_liquid(int carbody_wiper_liquid) {
        this.carbody_wiper_liquid = carbody_wiper_liquid;
    }

    public String getCarbody_wiper_liquid_mark() {
        return carbody_wiper_liquid_mark;
    }

    public void setCarbody_wiper_liquid_mark(String carbody_wiper_liquid_mark) {
        this.carbody_wiper_liquid_mark = carbody_wiper_liquid_mark;
    }

    public int getCarbody_chair_belt_switch() {
        return carbody_chair_belt_switch;
    }

    public void setCarbody_chair_belt_switch(int carbody_chair_belt_switch) {
        this.carbody_chair_belt_switch = carbody_chair_belt_switch;
    }

    public String getCarbody_chair_belt_switch_mark() {
        return carbody_chair_belt_switch_mark;
    }

    public void setCarbody_chair_belt_switch_mark(String carbody_chair_belt_switch_mark) {
        this.carbody_chair_belt_switch_mark = carbody_chair_belt_switch_mark;
    }

    public int getCarbody_remoter() {
        return carbody_remoter;
    }

    public void setCarbody_remoter(int carbody_remoter) {
        this.carbody_remoter = carbody_remoter;
    }

    public String getCarbody_remoter_mark() {
        return carbody_remoter_mark;
    }

    public void setCarbody_remoter_mark(String carbody_remoter_mark) {
        this.carbody_remoter_mark = carbody_remoter_mark;
    }

    public int getCarbody_lock_window_updown() {
        return carbody_lock_window_updown;
    }

    public void setCarbody_lock_window_updown(int carbody_lock_window_updown) {
        this.carbody_lock_window_updown = carbody_lock_window_updown;
    }

    public String getCarbody_lock_window_updown_mark() {
        return carbody_lock_window_updown_mark;
    }

    public void setCarbody_lock_window_updown_mark(String carbody_lock_window_updown_mark) {
        this.carbody_lock_window_updown_mark = carbody_lock_window_updown_mark;
    }

    public int getCarbody_lubricate() {
        return carbody_lubricate;
    }

    public void setCarbody_lubricate(int carbody_lubricate) {
        this.carbody_lubricate = carbody_lubricate;
    }

    public String getCarbody_lubricate_mark() {
        return carbody_lubricate_mark;
    }

    public void setCarbody_lubricate_mark(String carbody_lubricate_mark) {
        this.carbody_lubricate_mark = carbody_lubricate_mark;
    }

    public int getCarbody_electrical_system() {
        return carbody_electrical_system;
    }

    public void setCarbody_electrical_system(int carbody_electrical_system) {
        this.carbody_electrical_system = carbody_electrical_system;
    }

    public String getCarbody_electrical_system_mark() {
        return carbody_electrical_system_mark;
    }

    public void setCarbody_electrical_system_mark(String carbody_electrical_system_mark) {
        this.carbody_electrical_system_mark = carbody_electrical_system_mark;
    }

    /**
     * Returns 0 on a Report whose status was never set, the same as an explicit setStatus(0).
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list reference itself, not a copy. Adding or removing items through the
     * returned list changes this Report's contents, and the result is null if nothing was set.
     */
    public List<ImagePathX> getImgs_path_first() {
        return imgs_path_first;
    }

    /**
     * Stores the caller's list reference directly. Later changes the caller makes to that list
     * show up in this Report, and passing null clears the field.
     */
    public void setImgs_path_first(List<ImagePathX> imgs_path_first) {
        this.imgs_path_first = imgs_path_first;
    }

    /**
     * Like the first list's getter, this returns the live reference or null, so callers should
     * check for null before iterating.
     */
    public List<ImagePathX> getImgs_path_second() {
        return imgs_path_second;
    }

    /**
     * Keeps the passed reference without copying, so this Report and the caller share one list
     * object afterward.
     */
    public void setImgs_path_second(List<ImagePathX> imgs_path_second) {
        this.imgs_path_second = imgs_path_second;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTechnician_name() {
        return technician_name;
    }

    public void setTechnician_name(String technician_name) {
        this.technician_name = technician_name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getKilometersNum() {
        return kilometersNum;
    }

    /**
     * Takes any int, so a negative or zero distance is stored exactly as given.
     */
    public void setKilometersNum(int kilometersNum) {
        this.kilometersNum = kilometersNum;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Returns 0L when setDate_create was never called. Callers cannot distinguish that from an
     * explicitly stored 0L.
     */
    public long getDate_create() {
        return date_create;
    }

    /**
     * Overwrites the stored long with no range check.
     */
    public void setDate_create(long date_create) {
        this.date_create = date_create;
    }


}
