-- the last billed date of each POD and dispatcher, the same for all its supply rows
CREATE TABLE giada_dtletmax AS
SELECT cdprerif, cod_disp, max(data_max) AS data_max
FROM giada_m10a
GROUP BY cdprerif, cod_disp
