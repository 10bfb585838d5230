CREATE INDEX giada_dtletmax_pod ON giada_dtletmax (cdprerif, cod_disp)
