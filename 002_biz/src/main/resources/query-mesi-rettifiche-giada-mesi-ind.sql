CREATE INDEX giada_mesi_pod ON giada_mesi (cdprerif, cod_disp, inizio)
