<?php
/*
 * Stand-in plugin (a must-use plugin of the WordPress stand-in site, see start.sh) for what the
 * app needs beyond core WordPress:
 * - GET wp-json/WpAppParameters/parameters?id=N answers the app's settings stored in the option
 *   wpapp_parameters (the seed writes them);
 * - REST requests with HTTP Basic auth are authenticated with the user's normal password, and
 *   answered 401 when it is wrong;
 * - anonymous REST comments are allowed.
 */

add_action('rest_api_init', function () {
    register_rest_route('WpAppParameters', '/parameters', array(
        'methods' => 'GET',
        'permission_callback' => '__return_true',
        'callback' => function (WP_REST_Request $request) {
            $id = (int) $request->get_param('id');
            $all = get_option('wpapp_parameters', array());
            if (!isset($all[$id])) {
                return new WP_Error('wpapp_no_parameters', 'No such parameters.', array('status' => 404));
            }
            return array('id' => $id) + $all[$id];
        },
    ));
});

add_filter('determine_current_user', function ($user_id) {
    global $wpapp_auth_error;
    if ($user_id || !defined('REST_REQUEST') || !isset($_SERVER['PHP_AUTH_USER'])) {
        return $user_id;
    }
    remove_filter('authenticate', 'wp_authenticate_application_password', 20);
    $user = wp_authenticate(wp_unslash($_SERVER['PHP_AUTH_USER']), wp_unslash($_SERVER['PHP_AUTH_PW'] ?? ''));
    add_filter('authenticate', 'wp_authenticate_application_password', 20, 3);
    if (is_wp_error($user)) {
        $wpapp_auth_error = $user;
        return $user_id;
    }
    return $user->ID;
}, 15);

add_filter('rest_authentication_errors', function ($result) {
    global $wpapp_auth_error;
    if (!empty($result) || empty($wpapp_auth_error)) {
        return $result;
    }
    return new WP_Error('wpapp_wrong_credentials', 'Wrong user name or password.', array('status' => 401));
});

add_filter('rest_allow_anonymous_comments', '__return_true');
