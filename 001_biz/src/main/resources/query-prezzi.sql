SELECT indice, data, valore
FROM gas_prezzi
WHERE to_char(data, 'yyyy-mm-dd') >= :start_date:
    AND to_char(data, 'yyyy-mm-dd') < :end_date:
ORDER BY indice, data
