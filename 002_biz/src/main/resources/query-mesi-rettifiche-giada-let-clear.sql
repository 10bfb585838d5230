DELETE FROM giada_let
