<?php
/*
 * Part of the WordPress stand-in site (see start.sh), run with PHP's command line:
 *   php setup.php install   installs WordPress at http://127.0.0.1:8080/ unless it is installed;
 *   php setup.php seed      sets pretty permalinks and, once, writes the site's content: users,
 *                           categories, posts with featured images, comments and the app's settings.
 */
$_SERVER['HTTP_HOST'] = '127.0.0.1:8080';
$_SERVER['REQUEST_URI'] = '/';
$site = 'http://127.0.0.1:8080';

if ($argv[1] === 'install') {
    define('WP_INSTALLING', true);
    require '/usr/share/wordpress/wp-load.php';
    require_once ABSPATH . 'wp-admin/includes/upgrade.php';
    if (!is_blog_installed()) {
        // Without an answer here, wp_install probes the site over HTTP, which is not served yet.
        add_filter('pre_option_permalink_structure', function () { return ''; });
        add_filter('pre_wp_mail', '__return_false');
        wp_install('Proto Blog', 'admin', 'admin@example.com', true, '', 'admin-pass');
    }
    exit(0);
}

require '/usr/share/wordpress/wp-load.php';
require_once ABSPATH . 'wp-admin/includes/image.php';

update_option('permalink_structure', '/%postname%/');
flush_rewrite_rules(false);
if (get_option('wpapp_parameters')) {
    exit(0);
}
switch_theme('twentytwentythree');
wp_delete_post(1, true);
wp_delete_post(2, true);
update_option('comment_previously_approved', 0);
update_option('comments_notify', 0);
update_option('moderation_notify', 0);

wp_update_user(array('ID' => 1, 'display_name' => 'Site Admin', 'description' => 'Writes the posts.'));
wp_insert_user(array('user_login' => 'usermaker', 'user_pass' => 'usermaker-pass', 'user_email' => 'usermaker@example.com',
    'display_name' => 'User Maker', 'role' => 'administrator'));
wp_insert_user(array('user_login' => 'reader', 'user_pass' => 'reader-pass', 'user_email' => 'reader@example.com',
    'display_name' => 'Rita Reader', 'first_name' => 'Rita', 'last_name' => 'Reader', 'role' => 'subscriber'));

function category($name, $parent = 0) {
    $term = wp_insert_term($name, 'category', array('parent' => $parent, 'description' => "Posts about $name."));
    return $term['term_id'];
}
$news = category('News');
$science = category('Science', $news);
$tech = category('Tech', $news);
$tips = category('Tips');

/* A 640x360 PNG in one colour with a lighter disc, uploaded and attached to the post. */
function image($post_id, $name, $rgb) {
    $img = imagecreatetruecolor(640, 360);
    imagefill($img, 0, 0, imagecolorallocate($img, $rgb[0], $rgb[1], $rgb[2]));
    imagefilledellipse($img, 320, 180, 220, 220, imagecolorallocate($img, min(255, $rgb[0] + 90), min(255, $rgb[1] + 90), min(255, $rgb[2] + 90)));
    ob_start();
    imagepng($img);
    $upload = wp_upload_bits("$name.png", null, ob_get_clean());
    $attachment = wp_insert_attachment(array('post_title' => $name, 'post_mime_type' => 'image/png', 'post_status' => 'inherit'),
        $upload['file'], $post_id);
    wp_update_attachment_metadata($attachment, wp_generate_attachment_metadata($attachment, $upload['file']));
    return $attachment;
}

$posts = array(
    array('How rainbows form', $science, 'Sunlight is bent and reflected inside raindrops. Each colour leaves the drop at a slightly different angle.'),
    array('Why the sky is blue', $science, 'Air scatters blue light more than red light, so blue reaches our eyes from every direction.'),
    array('A phone that lasts a week', $tech, 'A new phone promises a week on one charge by dimming its screen when nobody looks at it.'),
    array('Keeping notes in plain text', $tips, 'Plain text files open anywhere and last for decades. A folder and a naming rule are enough.'),
    array('The town library reopens', $news, 'After a year of repairs the library opens its doors again with a new reading room.'),
    array('Faster home Wi-Fi', $tech, 'Moving the router off the floor and away from the microwave often doubles its speed.'),
    array('Bread without kneading', $tips, 'Flour, water, salt and a pinch of yeast left overnight make a loaf with no kneading at all.'),
    array('Comets of the winter sky', $science, 'Two comets can be seen with binoculars this winter, low in the east before dawn.'),
);
$colours = array(array(33, 150, 243), array(76, 175, 80), array(255, 152, 0), array(156, 39, 176),
    array(244, 67, 54), array(0, 150, 136), array(121, 85, 72), array(63, 81, 181));
$ids = array();
foreach ($posts as $i => $p) {
    $date = gmdate('Y-m-d H:i:s', time() - (count($posts) - $i) * 2 * DAY_IN_SECONDS);
    $id = wp_insert_post(array('post_title' => $p[0], 'post_content' => "<!-- wp:paragraph -->\n<p>{$p[2]}</p>\n<!-- /wp:paragraph -->",
        'post_status' => 'publish', 'post_author' => 1, 'post_category' => array($p[1]), 'post_date' => $date, 'post_date_gmt' => $date));
    set_post_thumbnail($id, image($id, 'post-' . ($i + 1), $colours[$i]));
    $ids[] = $id;
}
$ad = image(0, 'advert', array(255, 193, 7));

/* Comments on the newest post: seven, so that a page of five leaves a second page, one a reply. */
$newest = end($ids);
$people = array('Alice', 'Bob', 'Carol', 'Dave', 'Erin', 'Frank');
$first = 0;
foreach ($people as $i => $name) {
    $c = wp_insert_comment(array('comment_post_ID' => $newest, 'comment_author' => $name,
        'comment_author_email' => strtolower($name) . '@example.com', 'comment_content' => "Comment number " . ($i + 1) . " from $name.",
        'comment_approved' => 1, 'comment_date' => gmdate('Y-m-d H:i:s', time() - (10 - $i) * HOUR_IN_SECONDS)));
    $first = $first ?: $c;
}
wp_insert_comment(array('comment_post_ID' => $newest, 'comment_parent' => $first, 'user_id' => 1, 'comment_author' => 'Site Admin',
    'comment_author_email' => 'admin@example.com', 'comment_content' => 'Thank you, Alice.', 'comment_approved' => 1,
    'comment_date' => gmdate('Y-m-d H:i:s', time() - HOUR_IN_SECONDS)));

update_option('wpapp_parameters', array(1 => array(
    'aboutus_title' => 'About Proto Blog',
    'aboutus_description' => 'A small site of news, science and tips, read with the app.',
    'aboutus_picture' => wp_get_attachment_url(get_post_thumbnail_id($ids[0])),
    'aboutus_link' => "$site/",
    'aboutus_phone' => '+1 555 0100',
    'aboutus_telegram' => 'https://t.me/protoblog',
    'aboutus_instagram' => '',
    'colorp' => '#00796B',
    'colorpl' => '#48A999',
    'colorpd' => '#004C40',
    'slider_en' => 1,
    'slider_num' => 3,
    'post_per_page' => 5,
    'comment_per_page' => 5,
    'ad_en' => 1,
    'ad_pic_url' => wp_get_attachment_url($ad),
    'ad_link' => get_permalink($ids[3]),
    'ad_description' => 'Your advert here',
    'ad_contact' => 'ads@example.com',
)));
