#!/bin/sh
# Builds the dictionary database from dict_enlish.sql and cuts it into the three asset chunks.
cd "$(dirname "$0")" && rm -f /tmp/dict_enlish.db && sqlite3 /tmp/dict_enlish.db < dict_enlish.sql &&
split -n 3 --numeric-suffixes=101 -a 3 /tmp/dict_enlish.db dict_enlish.db.
