-- the supply rows started before the end of the month
INSERT INTO giada_u64
SELECT *
FROM %DB_GIADA.giada_pod
WHERE inizio < to_date(:end_date, 'yyyy-mm-dd')
