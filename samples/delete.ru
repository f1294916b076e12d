PREFIX ex: <http://example.org/>
DELETE DATA { ex:zoe ex:likes "tea" . GRAPH ex:graph3 { ex:zoe ex:age 7 } }
