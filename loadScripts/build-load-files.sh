#!/bin/sh
# Builds the load files of a new store from an N-Triples or N-Quads file; createrdfstoreandloader
# runs it as
#   sh loadScripts/build-load-files.sh --parallel N --db2-config F --knowledge-base STORE
#      --from-wrapper 1 --object-names F nt|quad DATA
# F (--db2-config) holds the DB2_* exports (DB2_SCHEMA names the tables' schema); the object names
# file, when there is one, holds key=table lines. Beside DATA it writes predicate_mappings.load (the
# predicates' columns), datatypes.load and languages.load (ids of datatypes and languages the store
# does not know yet), STORE_*.load (the rows of the store's tables) and DATA.db2_cmds (their LOAD
# commands and the UPDATE of the store row). It needs gawk and, on the class path in CLASSPATH, the
# store's loader helpers: LongStringSubstitutionForBulkLoader checks the data and sets long nodes
# apart, LongStringHasher gives a long value's key.
set -e
while [ $# -gt 2 ]; do
	case $1 in
	--db2-config) config=$2 ;;
	--knowledge-base) kb=$2 ;;
	--object-names) names=$2 ;;
	--parallel|--from-wrapper) ;;
	*) echo "Unknown option $1" >&2; exit 1 ;;
	esac
	shift 2
done
case $1 in
nt) quad=false ;;
quad) quad=true ;;
*) echo "Usage: $0 [options] nt|quad DATA" >&2; exit 1 ;;
esac
data=$2
dir=$(cd "$(dirname "$data")" && pwd)
case $config in /*) ;; *) config=./$config ;; esac
. "$config"
java="java -Dfile.encoding=UTF-8"
rm -f "$dir/predicate_mappings.load" "$dir/datatypes.load" "$dir/languages.load" "$data.db2_cmds"
# Values longer than 118 bytes (the store's column length) are kept in the long strings table.
$java com.ibm.rdf.store.internal.loader.LongStringSubstitutionForBulkLoader 118 "$data" $quad "$dir/$kb.nq" > "$dir/$kb.long"
LC_ALL=C gawk -v kb="$kb" -v schema="$DB2_SCHEMA" -v dir="$dir" -v cmds="$data.db2_cmds" -v names="$names" \
	-v hasher="$java com.ibm.rdf.store.internal.loader.LongStringHasher 0" -f /dev/stdin "$dir/$kb.long" "$dir/$kb.nq" <<'AWK'
BEGIN {
	OFS = ","; XSD = "http://www.w3.org/2001/XMLSchema#"; PM = "urn:rdfstore:predicate-mappings:"
	split("boolean dateTime decimal integer nonPositiveInteger negativeInteger long int short byte nonNegativeInteger unsignedLong unsignedInt unsignedShort unsignedByte positiveInteger float double string date time anyURI duration gYear gYearMonth gMonth gMonthDay gDay hexBinary base64Binary", t, " ")
	id["http://www.w3.org/1999/02/22-rdf-syntax-ns#XMLLiteral"] = 700
	for (i = 1; i in t; i++) id[XSD t[i]] = 700 + i
	split("AR CS DA DE EL EN ES FI FR HE HI HU IT JA KO NL NO PL PT RU SV TR ZH", t, " ")
	for (i = 1; i in t; i++) id["@" t[i]] = 10099 + i
	newid[0] = 1500; newid[1] = 10600
	split("direct_primary_hash DPH direct_secondary DS reverse_primary_hash RPH reverse_secondary RS long_strings LSTR data_type DT", t, " ")
	for (i = 1; i in t; i += 2) table[t[i]] = substr(kb, 1, 99) "_" t[i + 1]
	while (names != "" && (getline line < names) > 0)
		if (split(line, t, "=") == 2) { sub(/,.*/, "", t[2]); table[t[1]] = t[2] }
}
FILENAME == ARGV[1] {	# the long nodes: "sstr:<md5> <node as text>", the text may go on over lines
	if (match($0, /^sstr:[0-9a-f]+ /)) { k = substr($0, 1, RLENGTH - 1); long[k] = substr($0, RLENGTH + 1) }
	else long[k] = long[k] "\n" $0
	next
}
{
	rest = $0; n = 0
	while (match(rest, /^(<[^>]*>|_:[^ ]+|"([^"\\]|\\.)*"(@[A-Za-z0-9-]+|\^\^<[^>]*>)?)/)) {
		term[++n] = substr(rest, 1, RLENGTH); rest = substr(rest, RLENGTH + 2)
	}
	if (n < 3) next
	g = n > 3 ? stored(node(term[4])) : "DEF"
	s = stored(node(term[1])); st = typ
	p = node(term[2]); ps[p] = stored(p)
	o = node(term[3]); ot = typ; os = stored(o)
	if ((g, s, p, os, ot) in seen) next
	seen[g, s, p, os, ot]
	if (!(p in col)) { col[p]; pred[++np] = p }
	add("d", g SUBSEP s, p, os, ot)
	add("r", g SUBSEP os SUBSEP ot, p, s, "")
	if (!((g, os, ot) in num)) num[g, os, ot] = ot >= 703 && ot <= 718 ? o : ot == 702 ? stamp(o) : ""
}
# Adds a value of predicate p to entry e of side x (d direct, r reverse); predicates that share an
# entry are neighbours, which must not share a column.
function add(x, e, p, v, t,   i) {
	if (!((x, e) in entries)) { entries[x, e]; entry[x, ++ne[x]] = e }
	if (!((x, e, p) in nv)) {
		for (i = 1; i <= np_[x, e]; i++) adj[x, p, ep[x, e, i]] = adj[x, ep[x, e, i], p] = 1
		ep[x, e, ++np_[x, e]] = p
	}
	val[x, e, p, ++nv[x, e, p]] = v; vt[x, e, p, nv[x, e, p]] = t
}
# The value of a node and, in typ, its type id (20 IRI, 1 blank node, 10000 plain literal, else
# the id of its datatype or language).
function node(t,   k) {
	if (t ~ /^<sstr:/ && (k = substr(t, 2, length(t) - 2)) in long) { key = k; t = long[k]; esc = 0 } else { key = ""; esc = 1 }
	if (t ~ /^_:/) { typ = 1; return t }
	if (t !~ /^"/) { typ = 20; return esc ? unesc(substr(t, 2, length(t) - 2)) : t }
	if (match(t, /"@[A-Za-z0-9-]+$/)) typ = typeid("@" toupper(substr(t, RSTART + 2)), 1)
	else if (match(t, esc ? "\"\\^\\^<[^>]*>$" : "\"\\^\\^[^\"]*$")) typ = typeid(substr(t, RSTART + 3 + esc, RLENGTH - 3 - 2 * esc), 0)
	else { typ = 10000; RSTART = length(t) }
	return esc ? unesc(substr(t, 2, RSTART - 2)) : substr(t, 2, RSTART - 2)
}
function typeid(name, lang) {
	if (!(name in id)) { id[name] = ++newid[lang]; print id[name] "\t" substr(name, 1 + lang) > (dir (lang ? "/languages.load" : "/datatypes.load")) }
	return id[name]
}
# The column value of v: v itself, or the key of a value longer than a column, whose text goes to
# the long strings table (2000 bytes, cut between characters, and the rest).
function stored(v,   k, c) {
	if (length(v) <= 118) return v
	if (!(v in short)) {
		if (v ~ /\n/ && key != "") k = key
		else { print v |& hasher; fflush(hasher); hasher |& getline k }
		short[v] = k
		for (c = 2000; c < length(v) && substr(v, c + 1, 1) ~ /[\200-\277]/; c--) ;
		print del(k), del(substr(v, 1, c)), typ, del(substr(v, c + 1)) > file("long_strings"); longs = 1
	}
	return short[v]
}
function unesc(s,   out, i, c, n) {
	while ((i = index(s, "\\")) > 0) {
		c = substr(s, i + 1, 1); out = out substr(s, 1, i - 1)
		if (c == "u" || c == "U") { n = c == "u" ? 4 : 8; out = out utf8(strtonum("0x" substr(s, i + 2, n))); s = substr(s, i + 2 + n); continue }
		out = out (c == "t" ? "\t" : c == "n" ? "\n" : c == "r" ? "\r" : c == "b" ? "\b" : c == "f" ? "\f" : c); s = substr(s, i + 2)
	}
	return out s
}
function utf8(c) {
	if (c < 128) return sprintf("%c", c)
	if (c < 2048) return sprintf("%c%c", 192 + int(c / 64), 128 + c % 64)
	if (c < 65536) return sprintf("%c%c%c", 224 + int(c / 4096), 128 + int(c / 64) % 64, 128 + c % 64)
	return sprintf("%c%c%c%c", 240 + int(c / 262144), 128 + int(c / 4096) % 64, 128 + int(c / 64) % 64, 128 + c % 64)
}
# An xsd:dateTime as a timestamp: the date and time, without the zone.
function stamp(v) {
	sub(/T/, " ", v); sub(/(Z|[+-][0-9][0-9]:?[0-9][0-9])$/, "", v)
	return v
}
function del(v) {
	gsub(/"/, "\"\"", v)
	return "\"" v "\""
}
function file(t) {
	return dir "/" kb "_" t ".load"
}
function load(t, cols) {
	print "LOAD FROM " file(t) " OF DEL MODIFIED BY delprioritychar keepblanks INSERT INTO " schema "." table[t] " (" cols ") NONRECOVERABLE" > cmds
}
# Each predicate gets the lowest column that none of its neighbours on side x has: the colouring.
function colour(x,   i, j, c, used) {
	for (i = 1; i <= np; i++) {
		delete used
		for (j = 1; j < i; j++) if ((x, pred[i], pred[j]) in adj) used[cl[x, pred[j]]]
		for (c = 0; c in used; c++) ;
		cl[x, pred[i]] = c
		if (c >= ncol[x]) ncol[x] = c + 1
		printf "<%s> <%shash1> \"%d\"^^<%sint> <%s%s> .\n", pred[i], PM, c, XSD, PM, x == "d" ? "direct" : "reverse" > (dir "/predicate_mappings.load")
	}
}
# The rows of side x: one primary row per entry, each predicate in its column; a predicate with
# more than one value points to a list of them in the secondary table.
function rows(x, primary, secondary,   i, j, k, e, f, p, c, v, t, cols, lists, row, line) {
	cols = x == "d" ? "GID, ENTRY, SPILL" : "GID, ENTRY, TYP, SPILL, NUMENTRY, DTENTRY"
	for (c = 0; c < ncol[x]; c++) cols = cols ", PROP" c ", VAL" c (x == "d" ? ", TYP" c : "")
	load(primary, cols)
	for (i = 1; i <= ne[x]; i++) {
		e = entry[x, i]; split(e, f, SUBSEP); delete row
		for (j = 1; j <= np_[x, e]; j++) {
			p = ep[x, e, j]; c = cl[x, p]
			if (nv[x, e, p] == 1) { v = val[x, e, p, 1]; t = vt[x, e, p, 1] }
			else {
				v = sprintf("list:%032d", ++nlist); t = 0; lists = 1
				for (k = 1; k <= nv[x, e, p]; k++)
					print del(f[1]), del(v), del(val[x, e, p, k]) (x == "d" ? "," vt[x, e, p, k] : "") > file(secondary)
			}
			row[c] = del(ps[p]) "," del(v) (x == "d" ? "," t : "")
		}
		line = del(f[1]) "," del(f[2]) (x == "d" ? ",0" : "," f[3] ",0," (f[3] == 702 ? "," num[e] : num[e] ","))
		for (c = 0; c < ncol[x]; c++) line = line "," (c in row ? row[c] : (x == "d" ? ",," : ","))
		print line > file(primary)
	}
	if (lists) load(secondary, x == "d" ? "GID, LIST_ID, ELEM, TYP" : "GID, LIST_ID, ELEM")
}
END {
	if (!np) exit
	colour("d"); colour("r")
	rows("d", "direct_primary_hash", "direct_secondary"); rows("r", "reverse_primary_hash", "reverse_secondary")
	if (longs) {
		load("long_strings", "SHORT_STRING, LONG_STRING, TYP, OVERFLOW")
		print "UPDATE " schema "." kb " SET HASLONGSTRINGS = 1 WHERE STORENAME = '" kb "'" > cmds
	}
	for (f = 0; f <= 1; f++) if (newid[f] > (f ? 10600 : 1500))
		print "LOAD FROM " dir (f ? "/languages.load" : "/datatypes.load") " OF DEL MODIFIED BY coldel0x09 nochardel INSERT INTO " schema "." table["data_type"] " (DATATYPE_ID, DATATYPE_NAME) NONRECOVERABLE" > cmds
	close(hasher, "to")
}
AWK
rm -f "$dir/$kb.long" "$dir/$kb.nq"
