CREATE INDEX giada_m10a_pod ON giada_m10a (cdprerif)
