/*
 * Command-line tool that reads an RDF file of triples or quads and rewrites every node whose
 * toString exceeds a length limit into a URI made of PREFIX_SHORT_STRING plus a hash of the node
 * text. The rewritten statements go to an output file. Each replacement also sends a line "hashURI
 * original" to standard output. main parses the arguments and hands an anonymous Sink to
 * RiotReader; the sink's send does the substitution for each statement, and the shared pair writer
 * is closed only after parsing returns.
 */
package com.ibm.rdf.store.internal.loader;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.Quad;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.HashingHelper;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.openjena.atlas.lib.Sink;
import org.openjena.riot.RiotReader;
import org.openjena.riot.out.SinkQuadOutput;
import org.openjena.riot.out.SinkTripleOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replaces nodes longer than a given length by hash URIs and writes the
 * hash/original pairs to standard output.
 */
public class LongStringSubstitutionForBulkLoader {
    private static final Logger logger = LoggerFactory.getLogger(LongStringSubstitutionForBulkLoader.class);
    public static void main(String [] args) throws Exception
    {
        // Arguments are positional: length limit, input file, quad flag, output file; fewer than
        // four throws ArrayIndexOutOfBoundsException. Boolean.parseBoolean treats anything but
        // "true" (in any case) as false, so the input is then read as triples.
        final int stringLength = Integer.parseInt(args[0]);
        final String queryInput = args[1];
        final boolean isQuadInput = Boolean.parseBoolean(args[2]);
        final String outputFile = args[3];

        // Buffered, so pairs reach standard output only as the buffer fills and at the close
        // below; closing it also closes System.out.
        BufferedWriter stringFileWriter = new BufferedWriter(new OutputStreamWriter(System.out));

        if(isQuadInput)
        {
            RiotReader.parseQuads(queryInput, new Sink<Quad>() {
                // Opened when the anonymous sink is built, before parsing starts, and an existing
                // output file is overwritten.
                private final SinkQuadOutput quadOutput = new SinkQuadOutput(new FileOutputStream(outputFile));
                @Override
                public void send(Quad quad) {
                    try
                    {
                        Node gnode = null;
                        Node snode = null;
                        Node pnode = null;
                        Node onode = null;
                        // The limit counts characters of the node's toString, not bytes: with a
                        // limit of 10, a 20-character graph name is replaced and one of exactly 10
                        // is kept.
                        if(quad.getGraph().toString().length() > stringLength)
                        {
                            // The hash is taken over the full toString. A text met in several
                            // statements writes a pair line each time, since nothing records which
                            // pairs were already written.
                            gnode = Node.createURI(Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(quad.getGraph().toString())); 
                            stringFileWriter.write(gnode + " " + quad.getGraph().toString() + "\n");
                        }
                        else
                        {
                            gnode = quad.getGraph();
                        }

                        if(quad.getSubject().toString().length() > stringLength)
                        {
                            snode = Node.createURI(Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(quad.getSubject().toString())); 
                            stringFileWriter.write(snode + " " + quad.getSubject().toString() + "\n");
                        }
                        else
                        {
                            snode = quad.getSubject();
                        }

                        if(quad.getObject().toString().length() > stringLength)
                        {
                            onode = Node.createURI(Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(quad.getObject().toString())); 
                            stringFileWriter.write(onode + " " + quad.getObject().toString() + "\n");
                        }
                        else
                        {
                            onode = quad.getObject();
                        }

                        if(quad.getPredicate().toString().length() > stringLength)
                        {
                            pnode = Node.createURI(Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(quad.getPredicate().toString())); 
                            stringFileWriter.write(pnode + " " + quad.getPredicate().toString() + "\n");
                        }
                        else
                        {
                            pnode = quad.getPredicate();
                        }
                        // Components are put back in graph, subject, predicate, object order,
                        // although they were checked in a different order.
                        quadOutput.send(new Quad(gnode, snode, pnode, onode));
                    } catch (Exception e) {
                        logger.error("Error subsituting long strings", e);
                    }
                }

                @Override
                public void close() {
                    quadOutput.close();
                }

                @Override
                public void flush() {
                   quadOutput.flush();
                }
            });
            
        }
        else
        {
            // Triple input follows the same per-node rule as quads, without the graph component.
            RiotReader.parseTriples(queryInput, new Sink<Triple>() {
                private final SinkTripleOutput tripleOutput = new SinkTripleOutput(new FileOutputStream(outputFile));
                @Override
                public void send(Triple triple) {
                   try
                   {
                       Node snode = null;
                       Node pnode = null;
                       Node onode = null;
                       if(triple.getSubject().toString().length() > stringLength)
                       {
                           snode = Node.createURI(Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(triple.getSubject().toString()));
                           stringFileWriter.write(snode + " " + triple.getSubject().toString() + "\n");
                       } else {
                           snode = triple.getSubject();
                       }

                       if(triple.getObject().toString().length() > stringLength)
                       {
                           onode = Node.createURI(Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(triple.getObject().toString())); 
                           stringFileWriter.write(onode + " " + triple.getObject().toString() + "\n");
                       }
                       else
                       {
                           onode = triple.getObject();
                       }

                       if(triple.getPredicate().toString().length() > stringLength)
                       {
                           pnode = Node.createURI(Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(triple.getPredicate().toString())); 
                           stringFileWriter.write(pnode + " " + triple.getPredicate().toString() + "\n");
                       }
                       else
                       {
                           pnode = triple.getPredicate();
                       }
                       tripleOutput.send(new Triple(snode, pnode, onode));
                   } catch (Exception e) {
                       logger.error("Error subsituting long strings", e);
                   }    
                }

                @Override
                public void close() {
                    tripleOutput.close();
                }

                @Override
                public void flush() {
                    tripleOutput.flush();
                }
            });
            
        }
        // Flushes the remaining pairs; the output file sinks are flushed and closed only through
        // their own flush and close methods.
        stringFileWriter.close();
    }
}
