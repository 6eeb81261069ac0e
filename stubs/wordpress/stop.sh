#!/bin/bash
# Stops what start.sh started, by the process ids it recorded in /tmp/wpapp-site.
state=/tmp/wpapp-site
for name in php mariadb; do
    if [ -f $state/$name.pid ]; then
        kill "$(cat $state/$name.pid)" 2> /dev/null || true
        rm -f $state/$name.pid
    fi
done
