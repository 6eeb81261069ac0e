<?php
/*
 * Part of the WordPress stand-in site (see start.sh): the router of PHP's built-in server. It serves
 * /wp-content/ from Debian's wp-content folder, lets other existing files through and sends the
 * rest to WordPress's index.php, as the web server's rewrite rules would.
 */
$path = parse_url($_SERVER['REQUEST_URI'], PHP_URL_PATH);
if (strpos($path, '/wp-content/') === 0) {
    $file = realpath('/var/lib/wordpress' . $path);
    if ($file === false || strpos($file, '/var/lib/wordpress/wp-content/') !== 0 || !is_file($file)) {
        http_response_code(404);
        return true;
    }
    header('Content-Type: ' . (mime_content_type($file) ?: 'application/octet-stream'));
    readfile($file);
    return true;
}
if ($path !== '/' && is_file($_SERVER['DOCUMENT_ROOT'] . $path)) {
    return false;
}
$_SERVER['SCRIPT_NAME'] = '/index.php';
$_SERVER['SCRIPT_FILENAME'] = $_SERVER['DOCUMENT_ROOT'] . '/index.php';
require $_SERVER['SCRIPT_FILENAME'];
