-- resellers of each POD in the month, the latest supply first (the map takes the first one started
-- by a date)
SELECT DISTINCT cdprerif AS codice_pod, inizio, cdazirif AS azienda
FROM giada_pod
WHERE inizio < to_date(:data_end, 'yyyy-mm-dd')
	AND (fine IS NULL OR fine >= to_date(:data_start, 'yyyy-mm-dd'))
ORDER BY codice_pod, inizio DESC
