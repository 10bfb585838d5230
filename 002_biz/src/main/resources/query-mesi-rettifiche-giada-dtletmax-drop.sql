DROP TABLE IF EXISTS giada_dtletmax
