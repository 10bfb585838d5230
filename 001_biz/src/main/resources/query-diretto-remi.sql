-- Direct clients of the REMI supplied between the two dates (both included)
SELECT *
FROM gas_remi
WHERE cdremi = :cdremi:
    AND to_char(dtinicom, 'yyyy-mm-dd') <= :end_date:
    AND (dtfincom IS NULL OR to_char(dtfincom, 'yyyy-mm-dd') >= :start_date:)
ORDER BY dtinicom, id
