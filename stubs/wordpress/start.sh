#!/bin/bash
# Starts the app's WordPress site at http://127.0.0.1:8080/ on this machine, a stand-in for the
# real site: Debian's WordPress and MariaDB, served by PHP's built-in server, with the stand-in
# plugin wpapp-site.php and the content of setup.php. Installs what is missing, starts only what is
# not running, and records the process ids in /tmp/wpapp-site for stop.sh.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
state=/tmp/wpapp-site
mkdir -p $state

packages="wordpress wordpress-theme-twentytwentythree php-cli php-mysql php-gd mariadb-server curl"
if ! dpkg -s $packages > /dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends $packages
fi

if [ ! -S /run/mysqld/mysqld.sock ]; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    mariadbd --user=mysql > $state/mariadb.log 2>&1 &
    echo $! > $state/mariadb.pid
    for i in $(seq 100); do [ -S /run/mysqld/mysqld.sock ] && break; sleep 0.2; done
fi
mysql -e "CREATE DATABASE IF NOT EXISTS wpapp;
    CREATE USER IF NOT EXISTS 'wpapp'@'localhost' IDENTIFIED BY 'wpapp';
    GRANT ALL ON wpapp.* TO 'wpapp'@'localhost';"

cat > /etc/wordpress/config-127.0.0.1.php <<'PHP'
<?php
define('DB_NAME', 'wpapp');
define('DB_USER', 'wpapp');
define('DB_PASSWORD', 'wpapp');
define('DB_HOST', 'localhost');
define('WP_HOME', 'http://127.0.0.1:8080');
define('WP_SITEURL', 'http://127.0.0.1:8080');
define('FS_METHOD', 'direct');
PHP
content=/var/lib/wordpress/wp-content
mkdir -p $content/mu-plugins
cp "$here/wpapp-site.php" $content/mu-plugins/
ln -sfn /usr/share/wordpress/wp-content/themes/twentytwentythree $content/themes/twentytwentythree
php "$here/setup.php" install
php "$here/setup.php" seed
chown -R www-data:www-data $content/uploads

if ! curl -s -o /dev/null http://127.0.0.1:8080/; then
    php -S 127.0.0.1:8080 -t /usr/share/wordpress "$here/router.php" > $state/php.log 2>&1 &
    echo $! > $state/php.pid
    for i in $(seq 50); do curl -s -o /dev/null http://127.0.0.1:8080/ && break; sleep 0.2; done
fi
echo "WordPress site at http://127.0.0.1:8080/"
