/*
 * Gives 751 names each a fixed int, one public static final int field per name. The values rise by
 * exactly one per declaration, from 2131361792 to 2131362542, so no two names share a number. Most
 * fields get a literal where they are declared, which makes them compile-time constants. Eighteen
 * are declared blank and get their values in the static initializer at the end of the class.
 * Nothing here changes after class initialization, and no call order is needed, since the JVM runs
 * that initializer before code in another class can read a blank field.
 */
package br.com.brisaro.am.iot;

/**
 * Marked final, so it can't be subclassed. Every member is a static int field, so callers read
 * values as ViewIdConstants.name without creating an instance.
 */
public final class ViewIdConstants {
    /**
     * ALT holds the lowest value, 2131361792, the base of the sequence. A field's value is this
     * base plus the field's zero-based position in declaration order, so CTRL, the next field, is
     * 2131361793. Inserting a new name in the middle would mean raising every later value by one
     * to keep that rule and avoid a duplicate.
     */
    public static final int ALT = 2131361792;
    public static final int CTRL = 2131361793;
    public static final int FUNCTION = 2131361794;
    /**
     * FUNCTION comes before ForgotPassword_button, which comes before LinearLayout1. Declarations
     * here follow the character codes of their names: 'U' (85) sorts before 'o' (111), and 'F'
     * before 'L'. A new name added in this order gets the value slot matching its position.
     */
    public static final int ForgotPassword_button = 2131361795;
    public static final int LinearLayout1 = 2131361796;
    public static final int META = 2131361797;
    public static final int SHIFT = 2131361798;
    public static final int SYM = 2131361799;
    /**
     * A field with a literal initializer, like this one, is a constant variable. The Java compiler
     * copies 2131361800 into every class that reads action0, so changing the number here has no
     * effect on callers that were already compiled until they are rebuilt as well.
     */
    public static final int action0 = 2131361800;
    public static final int action_bar = 2131361801;
    public static final int action_bar_activity_content = 2131361802;
    public static final int action_bar_container = 2131361803;
    public static final int action_bar_root = 2131361804;
    public static final int action_bar_spinner = 2131361805;
    public static final int action_bar_subtitle = 2131361806;
    public static final int action_bar_title = 2131361807;
    public static final int action_container = 2131361808;
    public static final int action_context_bar = 2131361809;
    public static final int action_divider = 2131361810;
    public static final int action_edit_pgm_associations = 2131361811;
    public static final int action_image = 2131361812;
    public static final int action_menu_divider = 2131361813;
    public static final int action_menu_overflow_active_cloud = 2131361814;
    public static final int action_menu_overflow_zones = 2131361815;
    public static final int action_menu_presenter = 2131361816;
    public static final int action_mode_bar = 2131361817;
    public static final int action_mode_bar_stub = 2131361818;
    public static final int action_mode_close_button = 2131361819;
    public static final int action_settings = 2131361820;
    public static final int action_text = 2131361821;
    public static final int actions = 2131361822;
    public static final int active_cloud_pgm_code = 2131361823;
    public static final int active_cloud_pgm_name = 2131361824;
    public static final int active_cloud_pgm_toggle = 2131361825;
    public static final int active_line_menu_group = 2131361826;
    public static final int activity_active_cloud = 2131361827;
    public static final int activity_chooser_view_content = 2131361828;
    public static final int activity_second = 2131361829;
    /**
     * Fields with literal initializers, such as add with 2131361830, can be used as switch case
     * labels and as annotation element values, because both require constant expressions. The
     * blank fields further down can't be used in those places.
     */
    public static final int add = 2131361830;
    public static final int address_layout = 2131361831;
    public static final int adjust_height = 2131361832;
    public static final int adjust_width = 2131361833;
    public static final int alarm_icon_image_view = 2131361834;
    public static final int alarm_station_layout = 2131361835;
    public static final int alarm_station_model_spinner = 2131361836;
    public static final int alarm_station_name_edit_text = 2131361837;
    public static final int alertTitle = 2131361838;
    public static final int all = 2131361839;
    public static final int always = 2131361840;
    public static final int am_new_alarm_dns_port_id = 2131361841;
    public static final int am_new_alarm_dns_url_id = 2131361842;
    public static final int am_new_alarm_ip_address_id = 2131361843;
    public static final int am_new_alarm_ip_port_id = 2131361844;
    public static final int am_new_alarm_sip_login_id = 2131361845;
    public static final int am_new_alarm_sip_pass_id = 2131361846;
    public static final int am_new_alarm_stun_port_id = 2131361847;
    public static final int arm_away_button = 2131361848;
    public static final int arm_button = 2131361849;
    public static final int arm_stay_button = 2131361850;
    public static final int async = 2131361851;
    public static final int auto = 2131361852;
    public static final int b_am_my_places_active_cloud_connect_button = 2131361853;
    public static final int b_am_my_places_active_cloud_disconnect_button = 2131361854;
    public static final int b_am_my_places_active_cloud_panic_button = 2131361855;
    public static final int b_am_my_places_alarm_sip_station_disconnect_button = 2131361856;
    public static final int b_am_my_places_alarm_station_connect_button = 2131361857;
    public static final int b_am_my_places_alarm_station_disconnect_button = 2131361858;
    public static final int b_am_my_places_sip_alarm_station_call_button = 2131361859;
    public static final int b_am_my_places_sip_alarm_station_connect_button = 2131361860;
    public static final int b_am_my_places_sip_alarm_station_monitor_button = 2131361861;
    public static final int barrier = 2131361862;
    public static final int beginning = 2131361863;
    public static final int blocking = 2131361864;
    public static final int bottom = 2131361865;
    public static final int bt_account_confirm = 2131361866;
    public static final int bt_am_cancel_error_dialog = 2131361867;
    public static final int bt_am_cftv_porter_activity = 2131361868;
    public static final int bt_am_edit_child_user_confirm = 2131361869;
    public static final int bt_am_new_account_confirm = 2131361870;
    public static final int bt_am_ok_error_dialog = 2131361871;
    public static final int bt_am_update_error_dialog = 2131361872;
    public static final int bt_arrow_password = 2131361873;
    public static final int bt_camera_selection = 2131361874;
    public static final int bt_cancel = 2131361875;
    public static final int bt_cancel_connecting = 2131361876;
    public static final int bt_cancel_create_card = 2131361877;
    public static final int bt_cancel_delete_station_dialog = 2131361878;
    public static final int bt_cancel_delete_user_dialog = 2131361879;
    public static final int bt_cancel_delete_zone_dialog = 2131361880;
    public static final int bt_cancel_email_confirmation = 2131361881;
    public static final int bt_cancel_insert_serial_dialog = 2131361882;
    public static final int bt_card_child_accept = 2131361883;
    public static final int bt_card_child_reject = 2131361884;
    public static final int bt_confirm = 2131361885;
    public static final int bt_confirm_card_creation = 2131361886;
    public static final int bt_confirm_change_password = 2131361887;
    public static final int bt_confirm_delete_user_dialog = 2131361888;
    public static final int bt_confirm_email_confirmation = 2131361889;
    public static final int bt_confirm_zone_dialog = 2131361890;
    public static final int bt_default_dialog_cancel = 2131361891;
    public static final int bt_default_dialog_ok = 2131361892;
    public static final int bt_delete_station_dialog = 2131361893;
    public static final int bt_i_know = 2131361894;
    public static final int bt_new_alarm_station_confirm = 2131361895;
    public static final int bt_ok = 2131361896;
    public static final int bt_ok_connecting = 2131361897;
    public static final int bt_ok_insert_serial_dialog = 2131361898;
    public static final int bt_pgm_camera_selection = 2131361899;
    public static final int bt_resend = 2131361900;
    public static final int bt_select_alarm_station_model_confirm = 2131361901;
    public static final int bt_select_alarm_station_qrcode = 2131361902;
    public static final int bt_select_alarm_station_search_alarm_stations = 2131361903;
    public static final int bt_update = 2131361904;
    public static final int bt_user_confirm = 2131361905;
    /**
     * The btn names show the ordering rule: btnFloatingActionAddPlace (2131361906), btnSave
     * (2131361907), btn_finish_migration (2131361908). 'F' (70) and 'S' (83) both sort before '_'
     * (95). All bt_ names come earlier, because '_' sorts before 'n'.
     */
    public static final int btnFloatingActionAddPlace = 2131361906;
    /**
     * btnSave is declared without an initializer, so it is a blank final. The static initializer
     * gives it 2131361907, the only value between its neighbours' 2131361906 and 2131361908, which
     * keeps the sequence unbroken. Because it isn't a constant variable, callers read it at run
     * time instead of having the number copied in.
     */
    public static final int btnSave;
    public static final int btn_finish_migration = 2131361908;
    public static final int btn_next = 2131361909;
    public static final int btn_skip = 2131361910;
    public static final int buttonPanel = 2131361911;
    public static final int button_cancel = 2131361912;
    public static final int button_ok = 2131361913;
    public static final int button_ok_message = 2131361914;
    public static final int cancelButton = 2131361915;
    public static final int cancel_action = 2131361916;
    public static final int card_active_cloud_view = 2131361917;
    public static final int card_view = 2131361918;
    /**
     * cbSavePass is also blank and is set to 2131361919, filling the slot between 2131361918 and
     * 2131361920. A read from another class first triggers initialization of ViewIdConstants. The
     * static block assigns only literals and references no other class, so the value is already in
     * place by then.
     */
    public static final int cbSavePass;
    public static final int cb_accept_terms_and_conditions = 2131361920;
    public static final int cb_alarm_station_migration = 2131361921;
    public static final int cb_alarm_station_result = 2131361922;
    public static final int cb_create_active_accont_request_password = 2131361923;
    public static final int cb_dialog_password = 2131361924;
    public static final int center = 2131361925;
    public static final int center_horizontal = 2131361926;
    public static final int center_vertical = 2131361927;
    public static final int central_list_message = 2131361928;
    public static final int central_list_message_title = 2131361929;
    public static final int central_list_title = 2131361930;
    public static final int chains = 2131361931;
    public static final int checkbox = 2131361932;
    public static final int chronometer = 2131361933;
    public static final int circleImageViewCustom = 2131361934;
    public static final int circleImageViewJFL = 2131361935;
    /**
     * clCloudConnection and clDirectConnection, two lines down, are both blank and bracket
     * clConnectionDetails. They get 2131361936 and 2131361938, while the literal between them is
     * 2131361937. The three values therefore stay in declaration order even though two are
     * assigned elsewhere.
     */
    public static final int clCloudConnection;
    public static final int clConnectionDetails = 2131361937;
    public static final int clDirectConnection;
    public static final int cl_am_edit_child_user_name = 2131361939;
    public static final int cl_am_edit_child_user_pass = 2131361940;
    public static final int cl_am_permission_layout = 2131361941;
    public static final int clamp = 2131361942;
    public static final int clip_horizontal = 2131361943;
    public static final int clip_vertical = 2131361944;
    public static final int collapseActionView = 2131361945;
    public static final int confirm_account_button = 2131361946;
    public static final int confirm_account_message1 = 2131361947;
    public static final int confirm_account_message2 = 2131361948;
    public static final int confirm_account_title = 2131361949;
    public static final int connection_type_spinner = 2131361950;
    public static final int constraintLayout = 2131361951;
    public static final int contactLink = 2131361952;
    public static final int container = 2131361953;
    public static final int containerDrawerImage = 2131361954;
    public static final int content = 2131361955;
    public static final int contentPanel = 2131361956;
    public static final int content_frame = 2131361957;
    public static final int content_switch_one = 2131361958;
    public static final int content_switch_two = 2131361959;
    public static final int coordinator = 2131361960;
    public static final int coordinator_content_layout = 2131361961;
    public static final int custom = 2131361962;
    public static final int customPanel = 2131361963;
    public static final int dark = 2131361964;
    public static final int dataBinding = 2131361965;
    public static final int decor_content_parent = 2131361966;
    public static final int default_activity_button = 2131361967;
    public static final int design_bottom_sheet = 2131361968;
    public static final int design_menu_item_action_area = 2131361969;
    public static final int design_menu_item_action_area_stub = 2131361970;
    public static final int design_menu_item_text = 2131361971;
    public static final int design_navigation_view = 2131361972;
    public static final int dg_wait_message = 2131361973;
    /**
     * dialog_delete_layout receives 2131361974 in the static block. A switch containing case
     * ViewIdConstants.dialog_delete_layout does not compile, because a blank final is not a
     * constant expression. The same switch with dg_wait_message (2131361973) does compile. Code
     * that branches on this value has to compare with if instead.
     */
    public static final int dialog_delete_layout;
    public static final int dimensions = 2131361975;
    public static final int direct = 2131361976;
    public static final int disableHome = 2131361977;
    public static final int disarm_button = 2131361978;
    public static final int divider = 2131361979;
    public static final int doubleRipple = 2131361980;
    public static final int down = 2131361981;
    public static final int drawer_layout = 2131361982;
    public static final int dvr_live_view = 2131361983;
    public static final int editText = 2131361984;
    public static final int editTextForgotPasswordCode = 2131361985;
    public static final int editTextForgotPasswordPass = 2131361986;
    public static final int edit_floor_plan = 2131361987;
    public static final int edit_query = 2131361988;
    /**
     * edtAddress through edtSerial are seven blank fields in a row. They take 2131361989 to
     * 2131361995 in the static block, in the same order they are declared. The seven values
     * exactly fill the space between edit_query (2131361988) and end (2131361996).
     */
    public static final int edtAddress;
    public static final int edtConnectionType;
    public static final int edtModel;
    public static final int edtPass;
    public static final int edtPlaceName;
    public static final int edtPort;
    public static final int edtSerial;
    /**
     * end is back to a literal initializer. Its value, 2131361996, equals 2131361792 plus 204, and
     * 204 is its zero-based position in declaration order. That confirms the seven blank fields
     * above occupy their expected slots.
     */
    public static final int end = 2131361996;
    public static final int end_padder = 2131361997;
    public static final int enterAlways = 2131361998;
    public static final int enterAlwaysCollapsed = 2131361999;
    public static final int et_account_email = 2131362000;
    public static final int et_account_password = 2131362001;
    public static final int et_am_custom_edit_text = 2131362002;
    public static final int et_am_dialog_insert_serial = 2131362003;
    public static final int et_am_dvr_addrs = 2131362004;
    public static final int et_am_dvr_password = 2131362005;
    public static final int et_am_dvr_port = 2131362006;
    public static final int et_am_dvr_user = 2131362007;
    public static final int et_am_edit_child_user_name = 2131362008;
    public static final int et_am_edit_child_user_pass = 2131362009;
    public static final int et_am_login_account_email = 2131362010;
    public static final int et_am_new_account_cpf = 2131362011;
    public static final int et_am_new_account_email = 2131362012;
    public static final int et_am_new_account_local_name = 2131362013;
    public static final int et_am_new_account_serial = 2131362014;
    public static final int et_am_new_alarm_station_connection_mode = 2131362015;
    public static final int et_am_new_alarm_station_password = 2131362016;
    public static final int et_am_new_alarm_station_serial = 2131362017;
    public static final int et_create_user_email_confirmation = 2131362018;
    public static final int et_edit_user_email = 2131362019;
    public static final int et_edit_user_name = 2131362020;
    public static final int et_new_alarm_station_address = 2131362021;
    public static final int et_new_alarm_station_model = 2131362022;
    public static final int et_new_alarm_station_name = 2131362023;
    public static final int et_new_alarm_station_port = 2131362024;
    public static final int et_new_alarm_station_serial = 2131362025;
    public static final int et_new_password = 2131362026;
    public static final int et_new_password_confirmation = 2131362027;
    public static final int et_old_password = 2131362028;
    public static final int et_serial_number = 2131362029;
    public static final int et_user_email = 2131362030;
    public static final int et_user_email_confirmation = 2131362031;
    public static final int et_user_name = 2131362032;
    public static final int et_user_password = 2131362033;
    public static final int et_user_password_confirmation = 2131362034;
    public static final int et_verification_code = 2131362035;
    public static final int exitUntilCollapsed = 2131362036;
    public static final int expand_activities_button = 2131362037;
    public static final int expanded_menu = 2131362038;
    public static final int fab_label = 2131362039;
    public static final int fill = 2131362040;
    public static final int fill_horizontal = 2131362041;
    public static final int fill_vertical = 2131362042;
    public static final int filled = 2131362043;
    public static final int fixed = 2131362044;
    public static final int floor_plan_icon_image_view = 2131362045;
    public static final int force_change_password_button = 2131362046;
    public static final int force_change_password_form = 2131362047;
    public static final int force_change_password_message = 2131362048;
    public static final int force_change_password_title = 2131362049;
    public static final int force_change_password_view = 2131362050;
    public static final int forever = 2131362051;
    public static final int forgot_password_button = 2131362052;
    public static final int forgot_password_form = 2131362053;
    public static final int forgot_password_message = 2131362054;
    public static final int forgot_password_title = 2131362055;
    public static final int forgot_password_view = 2131362056;
    public static final int frame_container = 2131362057;
    public static final int ghost_view = 2131362058;
    public static final int gone = 2131362059;
    public static final int group_divider = 2131362060;
    public static final int groups = 2131362061;
    public static final int has_problems_imagemview = 2131362062;
    public static final int head_layout = 2131362063;
    public static final int head_layout1 = 2131362064;
    public static final int home = 2131362065;
    public static final int homeAsUp = 2131362066;
    public static final int ib_am_my_places_active_cloud_overflow = 2131362067;
    public static final int ib_am_my_places_alarm_station_overflow = 2131362068;
    public static final int ib_am_my_places_sip_alarm_station_overflow = 2131362069;
    public static final int ib_am_user_cloud_overflow = 2131362070;
    public static final int ib_pgm_camera_zones = 2131362071;
    public static final int icon = 2131362072;
    public static final int icon_group = 2131362073;
    public static final int icon_only = 2131362074;
    public static final int icons_linear_layout = 2131362075;
    public static final int ifRoom = 2131362076;
    public static final int im_alarm_station_migration_image = 2131362077;
    public static final int im_am_account_has_problems = 2131362078;
    public static final int im_am_account_is_fired_cloud = 2131362079;
    public static final int im_am_my_places_active_cloud_image = 2131362080;
    public static final int im_am_my_places_alarm_station_image = 2131362081;
    public static final int im_am_my_places_sip_alarm_station_image = 2131362082;
    public static final int im_am_splash_logo = 2131362083;
    public static final int im_cloud_card_image = 2131362084;
    /**
     * image, imageView, imageView3 and image_canvas get 2131362085 to 2131362088 in that order.
     * Uppercase 'V' (86) sorts before '_' (95), which sorts before lowercase letters, so this is
     * where a new name beginning with image would have to go to keep the pattern.
     */
    public static final int image = 2131362085;
    public static final int imageView = 2131362086;
    public static final int imageView3 = 2131362087;
    public static final int image_canvas = 2131362088;
    public static final int image_pick_option_one = 2131362089;
    public static final int image_pick_option_two = 2131362090;
    public static final int imei_edit_text = 2131362091;
    public static final int imei_layout = 2131362092;
    public static final int info = 2131362093;
    public static final int inhibit_zone_check_box = 2131362094;
    public static final int inhibit_zones_apply_button = 2131362095;
    public static final int invisible = 2131362096;
    public static final int ip_address_edit_text = 2131362097;
    public static final int ip_layout = 2131362098;
    public static final int is_connected_imagemview = 2131362099;
    public static final int is_fired_imagemview = 2131362100;
    public static final int italic = 2131362101;
    public static final int item_touch_helper_previous_elevation = 2131362102;
    public static final int iv_camera_zones = 2131362103;
    public static final int iv_erase_email = 2131362104;
    public static final int iv_has_problems_cloud_active = 2131362105;
    public static final int iv_is_master = 2131362106;
    public static final int iv_new_my_place_image = 2131362107;
    public static final int iv_ok_connected = 2131362108;
    public static final int iv_pending_users = 2131362109;
    public static final int iv_zone_fired = 2131362110;
    public static final int labeled = 2131362111;
    public static final int large = 2131362112;
    public static final int largeLabel = 2131362113;
    public static final int layoutDots = 2131362114;
    public static final int layout_button = 2131362115;
    public static final int layout_password = 2131362116;
    public static final int layout_password_buttons = 2131362117;
    public static final int layout_qrcode_text = 2131362118;
    public static final int left = 2131362119;
    public static final int left_linear_layout = 2131362120;
    public static final int legend_text_black = 2131362121;
    public static final int legend_text_blue = 2131362122;
    public static final int legend_text_gray = 2131362123;
    public static final int legend_text_green = 2131362124;
    public static final int legend_text_red = 2131362125;
    public static final int legend_text_yellow = 2131362126;
    public static final int light = 2131362127;
    public static final int line1 = 2131362128;
    public static final int line3 = 2131362129;
    public static final int linear = 2131362130;
    public static final int linearLayout2 = 2131362131;
    public static final int listIcon = 2131362132;
    public static final int listMode = 2131362133;
    public static final int listText = 2131362134;
    public static final int list_item = 2131362135;
    public static final int ll_am_camera_zone_pgm = 2131362136;
    public static final int ll_am_dvr_settings = 2131362137;
    public static final int ll_bottom_buttons = 2131362138;
    public static final int ll_card_child_inactive = 2131362139;
    public static final int ll_direct_address = 2131362140;
    public static final int ll_iot_serial_number = 2131362141;
    public static final int ll_new_alarm_station = 2131362142;
    public static final int ll_new_my_place_image = 2131362143;
    public static final int ll_save_password_dialog_password = 2131362144;
    public static final int ll_select_alarm_station_connection_mode = 2131362145;
    public static final int ll_select_alarm_station_search_alarm_stations = 2131362146;
    public static final int ll_select_alarm_station_serial_number = 2131362147;
    public static final int loading = 2131362148;
    public static final int login = 2131362149;
    public static final int lv_activity_fired_zones = 2131362150;
    public static final int lv_alarm_station_results = 2131362151;
    public static final int lv_cloud_results = 2131362152;
    public static final int lv_intrusions = 2131362153;
    public static final int lv_pgm_fragment_pgm = 2131362154;
    public static final int lv_problems_fragment_problem_cards = 2131362155;
    public static final int lv_search_results = 2131362156;
    public static final int mac_edit_text = 2131362157;
    public static final int mac_layout = 2131362158;
    public static final int main_layout = 2131362159;
    public static final int main_relative_layout = 2131362160;
    public static final int marquee = 2131362161;
    public static final int masked = 2131362162;
    public static final int media_actions = 2131362163;
    public static final int menu_check_all = 2131362164;
    public static final int menu_cloud_edit_user = 2131362165;
    public static final int menu_cloud_user_remove = 2131362166;
    public static final int menu_delete = 2131362167;
    public static final int menu_edit = 2131362168;
    public static final int menu_image_capture = 2131362169;
    public static final int menu_legend = 2131362170;
    public static final int menu_media_galerie = 2131362171;
    public static final int menu_remove = 2131362172;
    public static final int menu_search = 2131362173;
    public static final int menu_settings = 2131362174;
    public static final int menu_silence = 2131362175;
    public static final int menu_subscribe = 2131362176;
    public static final int menu_uncheck_all = 2131362177;
    public static final int message = 2131362178;
    public static final int mfa_button = 2131362179;
    public static final int mfa_form = 2131362180;
    public static final int mfa_message = 2131362181;
    public static final int mfa_title = 2131362182;
    public static final int mfa_view = 2131362183;
    public static final int middle = 2131362184;
    public static final int mini = 2131362185;
    public static final int mirror = 2131362186;
    /**
     * model_layout is the field at zero-based position 395, so its value is 2131361792 + 395 =
     * 2131362187. Checking a field this way, against its position, shows whether the sequence has
     * a gap or a repeat before it.
     */
    public static final int model_layout = 2131362187;
    public static final int mtrl_child_content_container = 2131362188;
    public static final int mtrl_internal_children_alpha_tag = 2131362189;
    public static final int multiply = 2131362190;
    public static final int nav_about = 2131362191;
    public static final int nav_configuration = 2131362192;
    public static final int nav_disconnect = 2131362193;
    public static final int nav_help = 2131362194;
    public static final int nav_home = 2131362195;
    public static final int nav_notification = 2131362196;
    public static final int nav_view = 2131362197;
    public static final int navigation_header_container = 2131362198;
    public static final int never = 2131362199;
    public static final int new_alarm_station_button = 2131362200;
    public static final int no_alarm_station_text_view = 2131362201;
    public static final int no_notification_text_view = 2131362202;
    public static final int no_partitions_text_view = 2131362203;
    public static final int none = 2131362204;
    public static final int normal = 2131362205;
    public static final int notification = 2131362206;
    public static final int notification_background = 2131362207;
    public static final int notification_description_initial = 2131362208;
    public static final int notification_information_initial = 2131362209;
    public static final int notification_list_view = 2131362210;
    public static final int notification_main_column = 2131362211;
    public static final int notification_main_column_container = 2131362212;
    public static final int numberPicker = 2131362213;
    public static final int okButton = 2131362214;
    public static final int onAttachStateChangeListener = 2131362215;
    public static final int onDateChanged = 2131362216;
    public static final int outline = 2131362217;
    public static final int packed = 2131362218;
    public static final int parallax = 2131362219;
    public static final int parent = 2131362220;
    public static final int parentPanel = 2131362221;
    public static final int parent_matrix = 2131362222;
    public static final int partition_list_view = 2131362223;
    public static final int partition_name_text_view = 2131362224;
    public static final int partition_status_text_view = 2131362225;
    public static final int partner_icon = 2131362226;
    public static final int partner_image_summary = 2131362227;
    public static final int password = 2131362228;
    public static final int pb_am_edit_child_user = 2131362229;
    public static final int pb_am_splash = 2131362230;
    public static final int pb_connecting = 2131362231;
    public static final int percent = 2131362232;
    public static final int pgm_code = 2131362233;
    public static final int pgm_name = 2131362234;
    public static final int pgm_toggle = 2131362235;
    public static final int pgms_list_view = 2131362236;
    public static final int pin = 2131362237;
    public static final int points_overlay_view = 2131362238;
    public static final int port_layout = 2131362239;
    public static final int privateTermLink = 2131362240;
    public static final int problem_description = 2131362241;
    public static final int problem_icon = 2131362242;
    public static final int problems_list_view = 2131362243;
    public static final int progress_circular = 2131362244;
    public static final int progress_horizontal = 2131362245;
    public static final int qrdecoderview = 2131362246;
    public static final int radio = 2131362247;
    public static final int radioButton = 2131362248;
    public static final int rectangle = 2131362249;
    public static final int relativeLayout = 2131362250;
    public static final int repeat = 2131362251;
    public static final int right = 2131362252;
    public static final int right_icon = 2131362253;
    public static final int right_linear_layout = 2131362254;
    public static final int right_side = 2131362255;
    public static final int ringtone_list = 2131362256;
    /**
     * rivPlaceImage is blank and receives 2131362257, between ringtone_list (2131362256) and
     * riv_alarm_station_profile_image (2131362258). It sorts before the riv_ names because 'P'
     * (80) comes before '_' (95).
     */
    public static final int rivPlaceImage;
    public static final int riv_alarm_station_profile_image = 2131362258;
    public static final int riv_new_my_place_image = 2131362259;
    public static final int riv_profile_image = 2131362260;
    public static final int rl_am_active_save_password_field = 2131362261;
    public static final int rl_inhibit_zone = 2131362262;
    public static final int rl_main_activity = 2131362263;
    public static final int rl_new_edit_user_image = 2131362264;
    public static final int rl_qrcode_button = 2131362265;
    public static final int rl_saving_user_child = 2131362266;
    public static final int rl_turn_off_pgm = 2131362267;
    public static final int rl_turn_on_pgm = 2131362268;
    public static final int root = 2131362269;
    public static final int root_linear_layout = 2131362270;
    public static final int root_relative_layout = 2131362271;
    public static final int rv_layout = 2131362272;
    public static final int rv_my_data_migration_cards = 2131362273;
    public static final int rv_my_places_cards = 2131362274;
    public static final int rv_notification_topic_selector = 2131362275;
    public static final int rv_user_fragment_child_cards = 2131362276;
    public static final int rv_user_fragment_partition_cards = 2131362277;
    public static final int save_image_matrix = 2131362278;
    public static final int save_non_transition_alpha = 2131362279;
    public static final int save_scale_type = 2131362280;
    public static final int screen = 2131362281;
    public static final int scroll = 2131362282;
    public static final int scrollIndicatorDown = 2131362283;
    public static final int scrollIndicatorUp = 2131362284;
    public static final int scrollView = 2131362285;
    public static final int scrollView1 = 2131362286;
    public static final int scrollView2 = 2131362287;
    public static final int scrollable = 2131362288;
    public static final int search_badge = 2131362289;
    public static final int search_bar = 2131362290;
    public static final int search_button = 2131362291;
    public static final int search_close_btn = 2131362292;
    public static final int search_edit_frame = 2131362293;
    public static final int search_go_btn = 2131362294;
    public static final int search_mag_icon = 2131362295;
    public static final int search_plate = 2131362296;
    public static final int search_progress = 2131362297;
    public static final int search_result = 2131362298;
    public static final int search_result_message = 2131362299;
    public static final int search_src_text = 2131362300;
    public static final int search_voice_btn = 2131362301;
    public static final int select_dialog_listview = 2131362302;
    public static final int selected = 2131362303;
    public static final int serial_number_layout = 2131362304;
    public static final int shortcut = 2131362305;
    public static final int showCustom = 2131362306;
    public static final int showHome = 2131362307;
    public static final int showTitle = 2131362308;
    public static final int signup_button = 2131362309;
    public static final int signup_confirm_form = 2131362310;
    public static final int signup_confirm_view = 2131362311;
    public static final int signup_form = 2131362312;
    public static final int signup_layout = 2131362313;
    public static final int signup_message = 2131362314;
    public static final int signup_view = 2131362315;
    public static final int simpleRipple = 2131362316;
    public static final int sipuada_failed_reason = 2131362317;
    public static final int small = 2131362318;
    public static final int smallLabel = 2131362319;
    public static final int snackbar_action = 2131362320;
    public static final int snackbar_text = 2131362321;
    public static final int snap = 2131362322;
    public static final int snapMargins = 2131362323;
    public static final int sp_am_custom_spinner = 2131362324;
    public static final int sp_select_alarm_station_connection_mode = 2131362325;
    public static final int sp_select_alarm_station_model = 2131362326;
    /**
     * space_confirm_1, space_confirm_1A and space_confirm_2 are 2131362327, 2131362328 and
     * 2131362329. A name that extends another, like 1A after 1, sorts directly after it and takes
     * the next number.
     */
    public static final int space_confirm_1 = 2131362327;
    public static final int space_confirm_1A = 2131362328;
    public static final int space_confirm_2 = 2131362329;
    public static final int spacer = 2131362330;
    public static final int split_action_bar = 2131362331;
    public static final int spread = 2131362332;
    public static final int spread_inside = 2131362333;
    public static final int src_atop = 2131362334;
    public static final int src_in = 2131362335;
    public static final int src_over = 2131362336;
    public static final int standard = 2131362337;
    public static final int start = 2131362338;
    public static final int status_bar_latest_event_content = 2131362339;
    public static final int stretch = 2131362340;
    public static final int submenuarrow = 2131362341;
    public static final int submit_area = 2131362342;
    public static final int sv_alarm_list = 2131362343;
    public static final int sv_am_porter_activity = 2131362344;
    public static final int sv_software_license_agreement = 2131362345;
    public static final int sw_am_camera_pgm = 2131362346;
    public static final int sw_am_edit_cloud_perm_arm = 2131362347;
    public static final int sw_am_edit_cloud_perm_connect = 2131362348;
    public static final int sw_am_edit_cloud_perm_desarm = 2131362349;
    public static final int sw_am_edit_cloud_perm_desl_pgm = 2131362350;
    public static final int sw_am_edit_cloud_perm_inhibit = 2131362351;
    public static final int sw_am_edit_cloud_perm_notify = 2131362352;
    public static final int sw_am_edit_cloud_perm_pgm = 2131362353;
    public static final int sw_topic_notification_status = 2131362354;
    public static final int swipeHomeFragment = 2131362355;
    /**
     * tabMode, tab_host and tabhost are three separate fields with values 2131362356, 2131362357
     * and 2131362358. tab_host and tabhost differ only by the underscore, yet they have different
     * numbers. Swapping one for the other in calling code compiles without error but yields a
     * different value.
     */
    public static final int tabMode = 2131362356;
    public static final int tab_host = 2131362357;
    public static final int tabhost = 2131362358;
    public static final int tag_transition_group = 2131362359;
    public static final int tag_unhandled_key_event_manager = 2131362360;
    public static final int tag_unhandled_key_listeners = 2131362361;
    public static final int tcp_port_edit_text = 2131362362;
    public static final int text = 2131362363;
    public static final int text2 = 2131362364;
    public static final int textSpacerNoButtons = 2131362365;
    public static final int textSpacerNoTitle = 2131362366;
    public static final int textStart = 2131362367;
    public static final int textView = 2131362368;
    public static final int textView2 = 2131362369;
    public static final int textView3 = 2131362370;
    public static final int textViewForgotPasswordCodeLabel = 2131362371;
    public static final int textViewForgotPasswordCodeMessage = 2131362372;
    public static final int textViewForgotPasswordMessage = 2131362373;
    public static final int textViewForgotPasswordTitle = 2131362374;
    public static final int textViewForgotPasswordUserIdLabel = 2131362375;
    public static final int textViewForgotPasswordUserIdMessage = 2131362376;
    public static final int textWatcher = 2131362377;
    public static final int text_beta_dvr = 2131362378;
    public static final int text_input_password_toggle = 2131362379;
    public static final int textinput_counter = 2131362380;
    public static final int textinput_error = 2131362381;
    public static final int textinput_helper_text = 2131362382;
    public static final int time = 2131362383;
    public static final int title = 2131362384;
    public static final int titleDividerNoCustom = 2131362385;
    public static final int title_template = 2131362386;
    /**
     * tlAddress, tlPass, tlPlaceName and tlPort are blank and take 2131362387, 2131362390,
     * 2131362391 and 2131362392 in the static block. tlConnectionType, tlModel and tlSerial keep
     * literals 2131362388, 2131362389 and 2131362393. Only the presence of an initializer on each
     * declaration tells which of these fields are compile-time constants.
     */
    public static final int tlAddress;
    public static final int tlConnectionType = 2131362388;
    public static final int tlModel = 2131362389;
    public static final int tlPass;
    public static final int tlPlaceName;
    public static final int tlPort;
    public static final int tlSerial = 2131362393;
    /**
     * toolbar is the last blank field, at 2131362394. The static block assigns it that value, and
     * top, right after it, holds the literal 2131362395.
     */
    public static final int toolbar;
    public static final int top = 2131362395;
    public static final int topPanel = 2131362396;
    public static final int touch_outside = 2131362397;
    public static final int transition_current_scene = 2131362398;
    public static final int transition_layout_save = 2131362399;
    public static final int transition_position = 2131362400;
    public static final int transition_scene_layoutid_cache = 2131362401;
    public static final int transition_transform = 2131362402;
    /**
     * Unlike the edt and tl fields with the same suffixes, every field from tvAddress to tvSerial
     * is initialized in place. All eight are therefore compile-time constants, running from
     * 2131362403 to 2131362410 with tvSavePass at 2131362409.
     */
    public static final int tvAddress = 2131362403;
    public static final int tvConnectionType = 2131362404;
    public static final int tvModel = 2131362405;
    public static final int tvPass = 2131362406;
    public static final int tvPlaceName = 2131362407;
    public static final int tvPort = 2131362408;
    public static final int tvSavePass = 2131362409;
    public static final int tvSerial = 2131362410;
    public static final int tv_alarm_station_migration = 2131362411;
    public static final int tv_alarm_station_migration_cloud_serial = 2131362412;
    public static final int tv_alarm_station_name = 2131362413;
    public static final int tv_am_camera_zone_name = 2131362414;
    public static final int tv_am_camera_zone_status = 2131362415;
    public static final int tv_am_cloud_serial = 2131362416;
    public static final int tv_am_connect_again_dialog__title = 2131362417;
    public static final int tv_am_custom_advanced_settings_emei = 2131362418;
    public static final int tv_am_custom_advanced_settings_imei_value = 2131362419;
    public static final int tv_am_custom_advanced_settings_mac = 2131362420;
    public static final int tv_am_custom_advanced_settings_mac_value = 2131362421;
    public static final int tv_am_custom_advanced_settings_version_value = 2131362422;
    public static final int tv_am_custom_double_edit_first_text_title = 2131362423;
    public static final int tv_am_custom_edit_text_title = 2131362424;
    public static final int tv_am_custom_spinner_title = 2131362425;
    public static final int tv_am_dialog_connecting_title = 2131362426;
    public static final int tv_am_dialog_insert_serial_title = 2131362427;
    public static final int tv_am_dialog_wait = 2131362428;
    public static final int tv_am_dvr_settings = 2131362429;
    public static final int tv_am_edit_child_user_name = 2131362430;
    public static final int tv_am_edit_child_user_pass = 2131362431;
    public static final int tv_am_insert_serial_title = 2131362432;
    public static final int tv_am_message_dialog_error = 2131362433;
    public static final int tv_am_my_places_active_cloud_name = 2131362434;
    public static final int tv_am_my_places_alarm_station_name = 2131362435;
    public static final int tv_am_my_places_sip_alarm_station_name = 2131362436;
    public static final int tv_am_name_porter_activity = 2131362437;
    public static final int tv_am_new_alarm_station_password = 2131362438;
    public static final int tv_am_new_alarm_station_serial = 2131362439;
    public static final int tv_am_search_result_ip_ddns = 2131362440;
    public static final int tv_am_search_result_ip_ddns_title = 2131362441;
    public static final int tv_am_search_result_ip_port = 2131362442;
    public static final int tv_am_search_result_mac = 2131362443;
    public static final int tv_am_search_result_mac_title = 2131362444;
    public static final int tv_am_search_result_model = 2131362445;
    public static final int tv_am_search_result_model_title = 2131362446;
    public static final int tv_am_search_result_port = 2131362447;
    public static final int tv_am_search_result_serial_number = 2131362448;
    public static final int tv_am_search_result_serial_number_title = 2131362449;
    public static final int tv_am_splash_logo = 2131362450;
    public static final int tv_card_child_email = 2131362451;
    public static final int tv_card_child_name = 2131362452;
    public static final int tv_cloud_alarm_station_name = 2131362453;
    public static final int tv_cloud_alarm_station_serial = 2131362454;
    public static final int tv_connect_cloud_title = 2131362455;
    public static final int tv_create_user = 2131362456;
    public static final int tv_default_dialog_message = 2131362457;
    public static final int tv_default_dialog_title = 2131362458;
    public static final int tv_delete_station_message = 2131362459;
    public static final int tv_dialog_password_forgot_password = 2131362460;
    public static final int tv_edit_password = 2131362461;
    public static final int tv_edit_user_name = 2131362462;
    public static final int tv_fired_zone_name = 2131362463;
    public static final int tv_floor_plan_message = 2131362464;
    public static final int tv_forgot_pass_message = 2131362465;
    public static final int tv_forgot_password = 2131362466;
    public static final int tv_license_agreement = 2131362467;
    public static final int tv_message_dialog_user_delete = 2131362468;
    public static final int tv_new_alarm_station_address = 2131362469;
    public static final int tv_new_alarm_station_model = 2131362470;
    public static final int tv_new_alarm_station_name = 2131362471;
    public static final int tv_new_alarm_station_port = 2131362472;
    public static final int tv_new_alarm_station_serial = 2131362473;
    public static final int tv_new_my_place_info = 2131362474;
    public static final int tv_new_password = 2131362475;
    public static final int tv_new_password_confirmation = 2131362476;
    public static final int tv_old_password = 2131362477;
    public static final int tv_question = 2131362478;
    public static final int tv_select_alarm_station_connection_mode = 2131362479;
    public static final int tv_select_alarm_station_model = 2131362480;
    public static final int tv_software_update_message = 2131362481;
    public static final int tv_there_are_no_programmed_areas = 2131362482;
    public static final int tv_title = 2131362483;
    public static final int tv_title_dialog_delete_station = 2131362484;
    public static final int tv_title_dialog_floor_plan = 2131362485;
    public static final int tv_title_dialog_no_cpf = 2131362486;
    public static final int tv_title_dialog_user_delete = 2131362487;
    public static final int tv_title_email = 2131362488;
    public static final int tv_topic_category = 2131362489;
    public static final int tv_topic_subtle = 2131362490;
    public static final int tv_user_email = 2131362491;
    public static final int tv_user_fragment_no_child = 2131362492;
    public static final int tv_user_name = 2131362493;
    public static final int tv_verification_code = 2131362494;
    public static final int tv_wait_message = 2131362495;
    public static final int tv_welcome_msg = 2131362496;
    public static final int tv_zone_name = 2131362497;
    public static final int uniform = 2131362498;
    public static final int unlabeled = 2131362499;
    public static final int up = 2131362500;
    public static final int update_alarm_station_button = 2131362501;
    public static final int url_edit_text = 2131362502;
    public static final int url_layout = 2131362503;
    public static final int useLogo = 2131362504;
    public static final int user_card_menu = 2131362505;
    public static final int user_card_tv_name = 2131362506;
    public static final int user_pool_sign_in_view_id = 2131362507;
    public static final int username = 2131362508;
    public static final int values = 2131362509;
    public static final int version_edit_text = 2131362510;
    public static final int version_layout = 2131362511;
    public static final int version_number = 2131362512;
    /**
     * view through view9 run from 2131362513 to 2131362521, but there is no view2. So view3 is
     * 2131362515, just one above view1 at 2131362514. Numbers follow declaration position, not the
     * digits inside the names.
     */
    public static final int view = 2131362513;
    public static final int view1 = 2131362514;
    public static final int view3 = 2131362515;
    public static final int view4 = 2131362516;
    public static final int view5 = 2131362517;
    public static final int view6 = 2131362518;
    public static final int view7 = 2131362519;
    public static final int view8 = 2131362520;
    public static final int view9 = 2131362521;
    public static final int view_flipper = 2131362522;
    public static final int view_inhibit_zone_divider = 2131362523;
    public static final int view_offset_helper = 2131362524;
    public static final int view_pager = 2131362525;
    public static final int view_password_divider = 2131362526;
    public static final int view_turn_off_pgm_divider = 2131362527;
    public static final int view_turn_on_pgm_divider = 2131362528;
    public static final int visible = 2131362529;
    public static final int wide = 2131362530;
    public static final int withText = 2131362531;
    public static final int wrap = 2131362532;
    public static final int wrap_content = 2131362533;
    public static final int zone_apply_button_description_text = 2131362534;
    public static final int zone_item_root_layout = 2131362535;
    public static final int zone_item_root_legend_layout = 2131362536;
    public static final int zone_list = 2131362537;
    public static final int zone_name = 2131362538;
    public static final int zone_status = 2131362539;
    public static final int zone_toggle = 2131362540;
    public static final int zone_type = 2131362541;
    /**
     * zones_button holds the highest value, 2131362542, and 2131362542 − 2131361792 + 1 gives the
     * 751 fields. That leaves 2147483647 − 2131362542 = 16121105 before an int literal would
     * exceed Integer.MAX_VALUE and fail to compile, so every value is positive.
     */
    public static final int zones_button = 2131362542;

    static {
        // The JVM runs this block once, when the class is initialized. Each assignment stands
        // alone, so their order among themselves has no effect. Java's definite-assignment rules
        // require each of the eighteen blank finals to be assigned exactly once here, so deleting
        // one of these lines or assigning a field twice stops compilation.
        btnSave = 2131361907;
        cbSavePass = 2131361919;
        clCloudConnection = 2131361936;
        clDirectConnection = 2131361938;
        dialog_delete_layout = 2131361974;
        edtAddress = 2131361989;
        edtConnectionType = 2131361990;
        edtModel = 2131361991;
        edtPass = 2131361992;
        edtPlaceName = 2131361993;
        edtPort = 2131361994;
        edtSerial = 2131361995;
        rivPlaceImage = 2131362257;
        tlAddress = 2131362387;
        tlPass = 2131362390;
        tlPlaceName = 2131362391;
        tlPort = 2131362392;
        // A blank final added above needs its own assignment in this block. Each value here equals
        // 2131361792 plus the field's zero-based position; for toolbar that is 2131361792 + 602 =
        // 2131362394. Following the same rule keeps every number unique and in order.
        toolbar = 2131362394;
    }
}
