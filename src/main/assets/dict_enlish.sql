-- The dictionary database shipped as assets dict_enlish.db.101..103: run make_db.sh after a change.
CREATE TABLE dictgroup (lDictID INTEGER PRIMARY KEY, sDictName TEXT, lWCount INTEGER,
  isStudy TEXT DEFAULT '0', lRememberCnt TEXT DEFAULT '0');
CREATE TABLE dict (lWordID INTEGER PRIMARY KEY, sWord TEXT, sPron TEXT, sExplain TEXT,
  lUseFreq TEXT DEFAULT '0', lDictID INTEGER, flag TEXT);
CREATE TABLE dict_word (lWordID TEXT, sWord TEXT, sType TEXT);
CREATE TABLE looked_course (courseid TEXT, isbuy INTEGER, islisten TEXT DEFAULT '0');

INSERT INTO dictgroup (lDictID, sDictName, lWCount) VALUES
  (1, '初中英语语法', 3), (2, '高中英语词汇', 3), (3, '大学英语四级', 3);

INSERT INTO dict (lWordID, sWord, sPron, sExplain, lDictID, flag) VALUES
  (1, '一般现在时', '', '<p>表示经常发生的动作或存在的状态。</p><p>例: He <b>goes</b> to school every day.</p>', 1, '10301'),
  (2, '现在进行时', '', '<p>表示此刻正在进行的动作: be + doing。</p><p>例: She <b>is reading</b> now.</p>', 1, '10301'),
  (3, '一般过去时', '', '<p>表示过去发生的动作或状态。</p><p>例: I <b>visited</b> Beijing last year.</p>', 1, '10301'),
  (4, 'abandon', '[əˈbændən]', '<p>v. 放弃; 抛弃</p><p>例: They <b>abandoned</b> the plan.</p>', 2, '10302'),
  (5, 'ability', '[əˈbɪləti]', '<p>n. 能力; 才能</p><p>例: She has the <b>ability</b> to learn fast.</p>', 2, '10302'),
  (6, 'absorb', '[əbˈsɔːb]', '<p>v. 吸收; 吸引</p><p>例: Plants <b>absorb</b> water.</p>', 2, '10302'),
  (7, 'academic', '[ˌækəˈdemɪk]', '<p>adj. 学术的</p><p>例: <b>academic</b> research</p>', 3, '10303'),
  (8, 'accelerate', '[əkˈseləreɪt]', '<p>v. 加速</p><p>例: The car <b>accelerated</b>.</p>', 3, '10303'),
  (9, 'accommodate', '[əˈkɒmədeɪt]', '<p>v. 容纳; 适应</p><p>例: The hotel can <b>accommodate</b> 300 guests.</p>', 3, '10303');
