-- Direct clients of the given PDRs supplied in the period
SELECT *
FROM gas_remi
WHERE pdr IN (:pdrs:)
    AND to_char(dtinicom, 'yyyy-mm-dd') < :end_date:
    AND (dtfincom IS NULL OR to_char(dtfincom, 'yyyy-mm-dd') >= :start_date:)
ORDER BY cdremi, dtinicom, id
