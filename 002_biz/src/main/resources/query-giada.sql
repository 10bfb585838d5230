-- supply rows of all PODs for the month, from the work tables of the full scan; ordered by POD and
-- dispatcher, as the POD map groups them
SELECT m.*, (SELECT nuparame FROM tpar030 WHERE cdparame = 'CCALLGRU') AS ccallgru
FROM giada_mesi m
WHERE m.fine IS NULL OR m.fine >= to_date(:start_date, 'yyyy-mm-dd')
ORDER BY m.cdprerif, m.cod_disp, m.inizio
