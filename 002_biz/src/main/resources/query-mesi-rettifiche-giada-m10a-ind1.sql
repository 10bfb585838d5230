CREATE INDEX giada_m10a_pod_disp ON giada_m10a (cdprerif, cod_disp)
