-- the latest opening of each POD: the POD waits for its SNM flow since data_snm
INSERT INTO giada_let (cdprerif, data_snm)
SELECT DISTINCT ON (cdprerif) cdprerif, data_snm
FROM giada_lettmp
ORDER BY cdprerif, inizio DESC
