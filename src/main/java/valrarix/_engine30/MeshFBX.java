/*
 * Reads a text FBX stream into a tree of FbxNode objects, then turns mesh data found under the
 * root Objects node into a Mesh$Data triangle list in which every corner has its own vertex.
 * readMesh feeds each trimmed, non-comment line to a small state machine whose state is an int
 * code. In state 0 a header or an opening brace is expected. In state 1 more properties, a sibling
 * header or a closing brace are expected, and -1 is an error that stops reading.
 * parseObjectHeader, parseProperties and checkObjectEnd call one another on the leftover text of a
 * line and share the node stack and the root list, pushing each header as a node and popping
 * finished nodes onto their parent. buildMeshData then pulls vertices, polygon indices, normals,
 * UVs and the local transform from the tree, applies the transform, and splits triangles and quads
 * into plain triangles.
 */
package valrarix._engine30;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

import unnamed.FbxNode;

public class MeshFBX {
    /**
     * Returns null when a line cannot be parsed or the tree lacks a complete mesh, and otherwise
     * returns the mesh from buildMeshData. The caller keeps ownership of the stream, which this
     * method does not close.
     */
    public static Mesh$Data readMesh(InputStream input) {
        Scanner scanner = new Scanner(input, "UTF-8");
        // stack holds the path from a root down to the node being filled. objects collects
        // finished root nodes in file order.
        ArrayList<FbxNode> stack = new ArrayList<>();
        ArrayList<FbxNode> objects = new ArrayList<>();

        SysLog.log("Begin parsing FBX");

        String line;
        int code, lineNumber;

        // Starts at -1 so the first line read counts as 0. Line numbers in log messages are
        // zero-based and also count skipped comment and empty lines.
        lineNumber = -1;
        // At the start the stack is empty and a header is expected. Later, state 0 means the stack
        // top is an open parent waiting for its first child header.
        code = 0;

        while (scanner.hasNextLine()) {
            // Trimming drops indentation and guarantees that the later charAt(0) tests see the
            // first real character.
            line = scanner.nextLine().trim();
            lineNumber++;

			/* Skip: comments and empty lines */
            if (line.startsWith(";")) continue;
            if (line.contentEquals("")) continue;

            // In state 1 the stack top is a completed node waiting to be attached. A line starting
            // with a comma adds more properties to it, while a header or closing brace attaches it
            // to its parent.
            switch (code) {
                case 0:
                    code = parseObjectHeader(line, code, stack, objects, lineNumber);
                    // A line that is not a header, such as the lone closing brace of an empty
                    // block, is retried as an object end. With properties false nothing is popped
                    // and state 1 is entered, so the block's own node becomes the pending node for
                    // the next header or brace.
                    if (code == -1) code = checkObjectEnd(line, code, stack, objects, false, lineNumber);
                    break;
                case 1:
                    code = parseProperties(line, code, stack, objects, false, lineNumber);
                    // A -1 from the property parser gets one more pass through the end-of-object
                    // rules before parsing stops.
                    if (code == -1) code = checkObjectEnd(line, code, stack, objects, true, lineNumber);
                    break;
                default:
                    SysLog.log("Weird");
                    break;
            }

            // The first error stops reading at once, and the remaining lines are not consumed.
            if (code == -1) break;
        }

		/* Pop all remaining nodes onto their parents */
        FbxNode chkNode, parent;
        // Under the pending-node scheme the outermost block's node is still on the stack even
        // after its closing brace. The stack is drained bottom-up here, each node attached to the
        // one below it and the lowest one becoming a root.
        chkNode = lastNode(stack);
        while (chkNode != null) {
            popNode(stack);
            parent = lastNode(stack);
            if (parent != null) {
                parent.children.add(chkNode);
            } else {
                objects.add(chkNode);
            }
            chkNode = parent;
        }

        Mesh$Data data;

        // Mesh building runs only when parsing finished without error; a partly built tree is
        // discarded.
        if (code != -1) {
            data = buildMeshData(objects);
        } else {
            data = null;
            SysLog.log("Error parsing FBX!");
        }

        return data;
    }

    /**
     * The name is everything before the first colon, untrimmed, so "Vertices : 1" gives the name
     * "Vertices " with a trailing space. Returns 1 for a header with nothing after its colon,
     * otherwise whatever parseProperties returns for that remainder.
     */
    private static int parseObjectHeader(String line, int code, ArrayList<FbxNode> stack, ArrayList<FbxNode> objects, int lineNumber) {
        int colonPos, semicolonPos;
        FbxNode node;
        String line2;

        // The loop repeats only after a leading brace has been stripped, and every other path
        // breaks out. So "{ Foo: 1" is handled as an opening brace followed by the header Foo.
        while (!line.startsWith(";")) {
			/* Find object definition */
            if (Character.isLetter(line.charAt(0))) {
                colonPos = line.indexOf(":");
                semicolonPos = line.indexOf(";");

                if (colonPos != -1) {
					/* Colon should come before semicolon (if it exists)*/
                    if (semicolonPos != -1 && colonPos > semicolonPos) {
                        code = -1;
                        break;
                    }

                    node = new FbxNode();
                    node.name = line.substring(0, colonPos);

                    // The node is pushed before its properties are read, so parseProperties fills
                    // this node as the stack top.
                    stack.add(node);

                    // "Vertices: 1,2" passes "1,2" on with inDef true. A bare "Model:" enters
                    // state 1 with no properties, so comma-led lines that follow can supply them.
                    if (colonPos < line.length() - 1) {
                        line2 = line.substring(colonPos + 1).trim();
                        code = parseProperties(line2, code, stack, objects, true, lineNumber);
                    } else {
                        code = 1;
                    }

                    break;
                }
            } else if (line.startsWith("{")) {
                if (line.length() > 1) {
                    line = line.substring(1).trim();
                    continue;
                } else {
                    // A bare brace leaves the stack top open for children, so the next line must
                    // be a header.
                    code = 0;
                    break;
                }
            }

            // Reached for any line that is neither a letter-led header with a colon nor an opening
            // brace, including a closing brace. readMesh uses this -1 to retry the line as an
            // object end.
            SysLog.log("parseFBXObjectToStack: Error parsing line [" + lineNumber + "],[" + line + "]");
            code = -1;

            break;
        }

        return code;
    }

    /**
     * With properties false, only a closing brace is accepted and nothing is popped. With
     * properties true, the stack top is popped onto the node below it, or onto objects when it is
     * the last one, before the rest of the line is parsed. A line starting with a semicolon
     * returns the code unchanged.
     */
    private static int checkObjectEnd(String line, int code, ArrayList<FbxNode> stack, ArrayList<FbxNode> objects, boolean properties, int lineNumber) {
        FbxNode node, deck2;
        String line2;

        // Every path through the body ends in a break, so it runs at most once and acts as a
        // guarded block.
        while (!line.startsWith(";")) {
            if (!properties) {
                if (line.startsWith("}")) {
                    if (line.length() > 1) {
                        line2 = line.substring(1).trim();
                        // Text after the brace is parsed as properties of the node whose empty
                        // block just closed. For example "},1" appends 1 through its leading
                        // comma.
                        code = parseProperties(line2, code, stack, objects, false, lineNumber);
                    } else {
                        code = 1;
                    }
                } else {
                    SysLog.log("checkFBXObjectFinished: Error parsing line [" + lineNumber + "],[" + line + "] (should be a closing brace)");
                    code = -1;
                }
            } else {
                // A new header while a node is pending means that node is complete. It becomes the
                // last child of the node below it, so siblings are attached in file order.
                if (Character.isLetter(line.charAt(0))) {
					/* Pop this object onto its parent in the tree */
                    node = lastNode(stack);
                    if (node != null) {
						/* Pop our child... */
                        popNode(stack);

						/* ... and add it to a parent */
                        deck2 = lastNode(stack);
                        if (deck2 != null) {
                            deck2.children.add(node);
                        } else {
                            objects.add(node);
                        }

                        if (line.length() > 0) {
                            // The line is then read as the header of the next node, which is
                            // pushed in place of the one just attached.
                            code = parseObjectHeader(line, code, stack, objects, lineNumber);
                            break;
                        } else {
                            code = 0;
                        }

                        break;
                    }
                } else if (line.startsWith("}")) {
					/* Pop this object onto its parent in the tree */
                    node = lastNode(stack);
                    if (node != null) {
						/* Pop our child... */
                        popNode(stack);

						/* ... and add it to a parent */
                        deck2 = lastNode(stack);
                        if (deck2 != null) {
                            deck2.children.add(node);
                        } else {
                            objects.add(node);
                        }

                        if (line.length() > 1) {
                            line2 = line.substring(1).trim();
                            // Text after the brace, such as a comma-led continuation, goes to the
                            // property parser with inDef false.
                            code = parseProperties(line2, code, stack, objects, false, lineNumber);
                            break;
                        } else {
                            code = 1;
                        }

                        break;
                    }
                }

                // Reached for a line starting with neither a letter nor a brace, or when the stack
                // is empty and there is no node to complete.
                SysLog.log("checkFBXObjectFinished: Error parsing line [" + lineNumber + "],[" + line + "]");
                code = -1;

                break;
            }

            break;
        }

        return code;
    }

    /**
     * Adds values to the stack-top node when inDef is true (text after a header's colon) or the
     * line begins with a comma (a continuation in state 1). Any other line goes to the
     * opening-brace or object-end rules. Returns 1 so later comma-led lines keep extending the
     * same node, 0 when a brace opens a child block, or the code of a header found later on the
     * line.
     */
    private static int parseProperties(String line, int code, ArrayList<FbxNode> stack, ArrayList<FbxNode> objects, boolean inDef, int lineNumber) {
        int i, len;
        boolean hasQuote;
        char leter;
        FbxNode deck;
        String str, rest;

        hasQuote = false;

        deck = lastNode(stack);
        if (inDef || line.startsWith(",")) {
            // With an empty stack there is nothing to fill; the text is ignored and state 1 is
            // still returned.
            if (deck != null) {
                len = line.length();
                str = "";

                i = 0;
                // The leading comma of a continuation line is skipped so it does not push an empty
                // property.
                if (line.startsWith(",")) i = 1;

                // Trace of "\"Model::Cube\", \"Mesh\" {": the quoted text gives Model::Cube, and
                // the comma pushes it. The space is skipped, the second quote gives Mesh, and the
                // space before the brace pushes Mesh and leaves "{", which returns 0.
                while (i < len) {
                    leter = line.charAt(i);
                    i++;

                    if (Character.isWhitespace(leter)) {
						/* Skip whitespace before a property */
                        if (str.contentEquals("") && !hasQuote) continue;

						/* Whitespace after a property ends the property list */
                        deck.properties.add(str);
                        str = "";

						/* Chew up the remainder of the string */
                        rest = line.substring(i).trim();
                        if (!rest.contentEquals("")) {
                            // Text after the list may open a child block, possibly with an inline
                            // child header after the brace, or may begin another header on the
                            // same line.
                            if (rest.startsWith("{")) {
                                if (rest.length() > 1) {
                                    return parseObjectHeader(rest.substring(1).trim(), code, stack, objects, lineNumber);
                                }
                                return 0;
                            }
                            return parseObjectHeader(rest, code, stack, objects, lineNumber);
                        }

                        return 1;
                    }

					/* Left brace start child object */
                    if (leter == '{') {
						/* Push our current word */
                        if (!str.contentEquals("") || hasQuote) deck.properties.add(str);

						/* Chew up the remainder of the string */
                        rest = line.substring(i).trim();
                        if (!rest.contentEquals("")) {
                            return parseObjectHeader(rest, code, stack, objects, lineNumber);
                        }

                        return 0;
                    }

					/* Semicolon -- end of properties */
                    if (leter == ';') {
                        // A semicolon ends the list, and the rest of the line is ignored as a
                        // comment.
                        break;
                    }

					/* Comma */
                    if (leter == ',') {
						/* Save this property */
                        deck.properties.add(str);
                        str = "";
                        hasQuote = false;
                        continue;
                    }

					/* Quote -- the rest of this string is atomic */
                    if (leter == '"') {
						/* Copy the rest of the string raw */
                        hasQuote = false;
                        while (i < len) {
                            leter = line.charAt(i);
                            i++;
                            if (leter == '"') {
                                hasQuote = true;
                                break;
                            }
                            // A backslash copies the next character without treating it as a
                            // closing quote, but only when at least two characters follow the
                            // backslash. Otherwise the backslash is kept as a plain character.
                            if (leter == '\\' && i < len - 1) {
								/* The next character is always pushed onto the string, escape, or not */
                                str += line.charAt(i);
                                i++; // Chew
                                continue;
                            }
                            str += leter;
                        }

						/* If not closed, log an error */
                        if (!hasQuote) {
                            // An unterminated quote fails the whole parse.
                            SysLog.log("parseFBXObjectProperties: Missing end quotes for line [" + lineNumber + "],[" + line + "]");
                            return -1;
                        }

                        // hasQuote stays true after a quoted value, so an empty quoted string is
                        // still pushed by the comma, whitespace or end-of-text rules.
                        hasQuote = true;
                        continue;
                    }

					/* Add to the string and carry on */
                    str += leter;
                }

                // The final value is pushed at the end of the text or at a semicolon unless it is
                // empty and unquoted. So "1,2," ends without a trailing empty property.
                if (!(str.contentEquals("") && !hasQuote)) {
					/* Push our last property */
                    deck.properties.add(str);
                }
            }

            // State 1 lets the next line continue this list if it begins with a comma.
            return 1;
        } else if (line.startsWith("{")) {
            if (line.length() > 1) {
                code = parseObjectHeader(line.substring(1).trim(), code, stack, objects, lineNumber);
            } else {
                code = 0;
            }
        } else {
            code = checkObjectEnd(line, code, stack, objects, true, lineNumber);
        }

        return code;
    }

    /**
     * Searches root Objects nodes for Model children whose second property is Mesh. Inside those
     * it looks for Vertices, PolygonVertexIndex, LayerElementNormal/Normals, LayerElementUV/UV and
     * the Lcl transform under a Properties child, matching names case-insensitively. Each array
     * comes from the first node that supplies it, and arrays already found are kept while later
     * models are searched for the rest. Returns null if any array is missing or a polygon has
     * fewer than three or more than four corners.
     */
    private static Mesh$Data buildMeshData(ArrayList<FbxNode> objects) {
        ArrayList<Float> newUVs;
        ArrayList<Integer> newIndices;
		/* For temporarily holding data */
        float[] vertices, texCoords;
        byte[] normals;
        short[] indices;
        int[] fbxIndices;
        Vector3 translate, rotate, scale;
        FbxNode node, node2, node3, node4;
        String str;
        int i, j, k, start, len;

        translate = rotate = scale = null;

        vertices = null;
        normals = null;
        texCoords = null;
        indices = null;
        fbxIndices = null;

        SysLog.log("Construct mesh data from FBX");

        for (i = 0; i < objects.size(); i++) {
            node = objects.get(i);
            if (node != null) SysLog.log("Checking object [" + node.name + "]");
            // Only root nodes are searched, so the Objects block must sit at the outermost level.
            if (node != null && node.name != null && node.name.toLowerCase(Locale.ENGLISH).contentEquals("objects")) {
                SysLog.log("Found Objects, checking children");
                for (j = 0; j < node.children.size(); j++) {
                    node2 = node.children.get(j);
                    if (node2 != null) SysLog.log("Checking Objects model [" + node2.name + "]");
                    if (node2 != null && node2.name != null && node2.name.toLowerCase(Locale.ENGLISH).contentEquals("model")) {
						/* The second property holds the model type */
                        SysLog.log("Model has [" + node2.properties.size() + "] properties");
                        // The type is the second property, for example Mesh in Model:
                        // "Model::Cube", "Mesh".
                        if (node2.properties.size() > 1) {
                            str = node2.properties.get(1);

                            SysLog.log("Second property is [" + str + "] (first is [" + node2.properties.get(0) + "])");

                            if (str != null && str.toLowerCase(Locale.ENGLISH).contentEquals("mesh")) {
                                SysLog.log("Found a mesh, checking children");
                                for (k = 0; k < node2.children.size(); k++) {
                                    node3 = node2.children.get(k);
                                    if (node3 != null) SysLog.log("Checking mesh property [" + node3.name + "]");
                                    if (node3 != null && node3.name != null) {
                                        // Transform values are read only while at least one of the
                                        // three is unset, so a later Properties node can fill in
                                        // the ones still null.
                                        if (translate == null || rotate == null || scale == null) {
                                            // startsWith lets any node whose lowercased name
                                            // begins with properties qualify, whatever follows.
                                            if (node3.name.toLowerCase(Locale.ENGLISH).startsWith("properties")) {
                                                SysLog.log("Checking [" + node3.name + "] children");
                                                for (len = 0; len < node3.children.size(); len++) {
                                                    node4 = node3.children.get(len);
                                                    // More than five values are required because x, y
                                                    // and z sit at positions 3, 4 and 5, after the name
                                                    // at position 0 and two other fields.
                                                    if (node4 != null && node4.name != null && node4.name.toLowerCase(Locale.ENGLISH).contentEquals("property") && node4.properties.size() > 5) {
														/* Check for Lcl Translation, Lcl Rotation and Lcl Scale */
                                                        str = node4.properties.get(0);

                                                        SysLog.log("Checking property [" + str + "]");

                                                        if (str != null && str.toLowerCase(Locale.ENGLISH).contentEquals("lcl translation")) {
															/* Convert translation */
                                                            try {
                                                                // If any component fails to parse, the vector stays
                                                                // null and that transform step is skipped.
                                                                translate = new Vector3(
                                                                    Float.parseFloat(node4.properties.get(3)),
                                                                    Float.parseFloat(node4.properties.get(4)),
                                                                    Float.parseFloat(node4.properties.get(5))
                                                                );
																
																SysLog.log("Got translation " + translate.toString());
                                                            } catch (Exception e) {
                                                                translate = null;
                                                                SysLog.log("Null translation [" + node4.properties.get(3) + ", " + node4.properties.get(4) + ", " + node4.properties.get(5) + "]");
                                                            }
                                                        } else if (str != null && str.toLowerCase(Locale.ENGLISH).contentEquals("lcl rotation")) {
															/* Convert rotation */
                                                            try {
																rotate = new Vector3(
                                                                    Float.parseFloat(node4.properties.get(3)),
                                                                    Float.parseFloat(node4.properties.get(4)),
                                                                    Float.parseFloat(node4.properties.get(5))
                                                                );
																
																SysLog.log("Got rotation " + rotate.toString());
                                                            } catch (Exception e) {
                                                                rotate = null;
                                                                SysLog.log("Null rotation [" + node4.properties.get(3) + ", " + node4.properties.get(4) + ", " + node4.properties.get(5) + "]");
                                                            }
                                                        } else if (str != null && str.toLowerCase(Locale.ENGLISH).contentEquals("lcl scale")) {
															/* Convert scale */
                                                            try {
                                                                scale = new Vector3(
                                                                    Float.parseFloat(node4.properties.get(3)),
                                                                    Float.parseFloat(node4.properties.get(4)),
                                                                    Float.parseFloat(node4.properties.get(5))
                                                                );
																
																SysLog.log("Got scale " + scale.toString());
                                                            } catch (Exception e) {
                                                                scale = null;
                                                                SysLog.log("Null scale [" + node4.properties.get(3) + ", " + node4.properties.get(4) + ", " + node4.properties.get(5) + "]");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // A flat x, y, z list of control points. An unparsable
                                        // value becomes 0 instead of failing the mesh.
                                        if (vertices == null && node3.name.toLowerCase(Locale.ENGLISH).contentEquals("vertices")) {
                                            SysLog.log("Entering [" + node3.properties.size() + "] vertices");

                                            vertices = new float[node3.properties.size()];
                                            for (len = 0; len < node3.properties.size(); len++) {
                                                str = node3.properties.get(len);
                                                try {
                                                    vertices[len] = Float.parseFloat(str);
                                                } catch (Exception e) {
                                                    vertices[len] = 0;
                                                }
                                            }

                                        } else if (fbxIndices == null && node3.name.toLowerCase(Locale.ENGLISH).contentEquals("polygonvertexindex")) {
                                            SysLog.log("Entering [" + node3.properties.size() + "] indices");

                                            // Negative entries still mark polygon ends here and
                                            // are decoded during triangulation.
                                            fbxIndices = new int[node3.properties.size()];
                                            for (len = 0; len < node3.properties.size(); len++) {
                                                str = node3.properties.get(len);
                                                try {
                                                    fbxIndices[len] = Integer.parseInt(str);
                                                } catch (Exception e) {
                                                    fbxIndices[len] = 0;
                                                }
                                            }

                                        } else if (normals == null && node3.name.toLowerCase(Locale.ENGLISH).contentEquals("layerelementnormal")) {
                                            SysLog.log("Checking normals children");
                                            for (len = 0; len < node3.children.size(); len++) {
                                                node4 = node3.children.get(len);
                                                if (node4 != null) SysLog.log("Checking normals child [" + node4.name + "]");
                                                if (node4 != null && node4.name != null && node4.name.toLowerCase(Locale.ENGLISH).contentEquals("normals")) {
                                                    SysLog.log("Entering [" + node4.properties.size() + "] normals");

                                                    // Normals are packed into signed bytes scaled by
                                                    // 127. For example, 0.5 becomes 63 after truncation
                                                    // and -1.0 becomes -127.
                                                    normals = new byte[node4.properties.size()];
                                                    for (start = 0; start < node4.properties.size(); start++) {
                                                        str = node4.properties.get(start);
                                                        try {
                                                            normals[start] = (byte) (Float.parseFloat(str) * 127);
                                                        } catch (Exception e) {
                                                            normals[start] = 0;
                                                        }
                                                    }

                                                    // Only the first Normals child is read.
                                                    break;
                                                }
                                            }
                                        } else if (texCoords == null && node3.name.toLowerCase(Locale.ENGLISH).contentEquals("layerelementuv")) {
                                            SysLog.log("Checking UV children");
                                            for (len = 0; len < node3.children.size(); len++) {
                                                node4 = node3.children.get(len);
                                                if (node4 != null) SysLog.log("Checking UV child [" + node4.name + "]");
                                                // The texCoords test keeps the first UV child when
                                                // several are present.
                                                if (node4 != null && node4.name != null && texCoords == null && node4.name.toLowerCase(Locale.ENGLISH).contentEquals("uv")) {
                                                    SysLog.log("Entering [" + node4.properties.size() + "] tex coords");

                                                    // A flat u, v list that the triangulation reads by
                                                    // polygon-vertex position, two floats per corner.
                                                    texCoords = new float[node4.properties.size()];
                                                    for (start = 0; start < node4.properties.size(); start++) {
                                                        str = node4.properties.get(start);
                                                        try {
                                                            texCoords[start] = Float.parseFloat(str);
                                                        } catch (Exception e) {
                                                            texCoords[start] = 0;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Stops the search once all four arrays exist, even if the transform is
                        // still partly unset.
                        if (vertices != null && normals != null && texCoords != null && fbxIndices != null) break;
                    }
                }
            }

            if (vertices != null && normals != null && texCoords != null && fbxIndices != null) break;
        }

        if (vertices != null && normals != null && texCoords != null && fbxIndices != null) {
            SysLog.log("Found all fields, creating new mesh data!");

			/* Apply scale, rotation, and translation for 3D models where these can be defined manually. */
            if (scale != null) {
                // Transforms run in the order scale, rotation, translation, each over whole x, y,
                // z triples. The i < length - 2 test skips a trailing incomplete triple. With
                // scale (2,2,2), vertex (1,2,3) becomes (2,4,6).
                for (i = 0; i < vertices.length; i += 3) {
                    if (i < vertices.length - 2) {
                        vertices[i + 0] *= scale.x;
                        vertices[i + 1] *= scale.y;
                        vertices[i + 2] *= scale.z;
                    }
                }
            }

            if (rotate != null) {
                Matrix4 matRotate;
                Vector3 vert, normal;

				/* Rotate each vertex and its normal about X, then Y, then Z */
                for (i = 0; i < vertices.length; i += 3) {
                    if (i < vertices.length - 2) {
                        vert = new Vector3(vertices[i + 0], vertices[i + 1], vertices[i + 2]);
                        // The normal is taken at the same offset as the vertex. When the normals
                        // array is too short for that offset, the vertex is rotated alone.
                        normal = (i < normals.length - 2) ? new Vector3((float) normals[i + 0] / 127.0f, (float) normals[i + 1] / 127.0f, (float) normals[i + 2] / 127.0f) : null;

                        matRotate = new Matrix4();
                        for (j = 0; j < 3; j++) {
                            // Each pass resets to identity and rotates about a single axis by that
                            // component of rotate. The point is turned about X, then the result
                            // about Y, then about Z.
                            matRotate.setIdentity();
                            if (j == 0) matRotate.rotate(rotate.x, 1.0f, 0.0f, 0.0f);
                            else if (j == 1) matRotate.rotate(rotate.y, 0.0f, 1.0f, 0.0f);
                            else matRotate.rotate(rotate.z, 0.0f, 0.0f, 1.0f);

                            Matrix4.transformPoint(vert, vert, matRotate);
                            if (normal != null) Matrix4.transformPoint(normal, normal, matRotate);
                        }

                        vertices[i + 0] = vert.x;
                        vertices[i + 1] = vert.y;
                        vertices[i + 2] = vert.z;

                        if (normal != null) {
                            // The rotated normal is packed back into bytes with the same 127
                            // scale.
                            normals[i + 0] = (byte) (normal.x * 127.0f);
                            normals[i + 1] = (byte) (normal.y * 127.0f);
                            normals[i + 2] = (byte) (normal.z * 127.0f);
                        }
                    }
                }
            }

            if (translate != null) {
                // Translation is applied last, so it is not scaled or rotated.
                for (i = 0; i < vertices.length; i += 3) {
                    if (i < vertices.length - 2) {
                        vertices[i + 0] += translate.x;
                        vertices[i + 1] += translate.y;
                        vertices[i + 2] += translate.z;
                    }
                }
            }

			/* FBX UV is on it's own, need a good index array.
			 * If polygons have more than three, triangulate.
			 * Get rid of negative indices
			 */
            newUVs = new ArrayList<>();
            newIndices = new ArrayList<>();

            // start is the position where the current polygon begins.
            start = 0;

			/* A negative index marks the last vertex of a polygon */
            for (i = 0; i < fbxIndices.length; i++) {
                // A negative index at i closes a polygon of len = i - start + 1 corners. For
                // indices 0,1,2,-4, len is 4 at i = 3, and -4 decodes to control point 3.
                if (fbxIndices[i] < 0) {
                    len = (i - start) + 1;
                    // A polygon with fewer than three corners fails the whole mesh.
                    if (len < 3) {
                        return null;
                    }

                    if (len == 3) {
                        /* Triangulate */
                        newUVs.add(texCoords[(i + (1 - len)) << 1]);
                        newUVs.add(texCoords[((i + (1 - len)) << 1) + 1]);

                        newUVs.add(texCoords[(i + (2 - len)) << 1]);
                        newUVs.add(texCoords[((i + (2 - len)) << 1) + 1]);

                        newUVs.add(texCoords[(i + (3 - len)) << 1]);
                        newUVs.add(texCoords[((i + (3 - len)) << 1) + 1]);

                        newIndices.add(vertexIndex(fbxIndices[i + (1 - len)]));
                        newIndices.add(vertexIndex(fbxIndices[i + (2 - len)]));
                        newIndices.add(vertexIndex(fbxIndices[i + (3 - len)]));

                    } else if (len == 4) {
                        /* Will need to triangulate */
                        newUVs.add(texCoords[(i + (1 - len)) << 1]);
                        newUVs.add(texCoords[((i + (1 - len)) << 1) + 1]);

                        newUVs.add(texCoords[(i + (2 - len)) << 1]);
                        newUVs.add(texCoords[((i + (2 - len)) << 1) + 1]);

                        newUVs.add(texCoords[(i + (3 - len)) << 1]);
                        newUVs.add(texCoords[((i + (3 - len)) << 1) + 1]);

                        newIndices.add(vertexIndex(fbxIndices[i + (1 - len)]));
                        newIndices.add(vertexIndex(fbxIndices[i + (2 - len)]));
                        newIndices.add(vertexIndex(fbxIndices[i + (3 - len)]));

						/* Second triangle */
                        newUVs.add(texCoords[(i + (3 - len)) << 1]);
                        newUVs.add(texCoords[((i + (3 - len)) << 1) + 1]);

                        newUVs.add(texCoords[(i + (4 - len)) << 1]);
                        newUVs.add(texCoords[((i + (4 - len)) << 1) + 1]);

                        newUVs.add(texCoords[(i + (1 - len)) << 1]);
                        newUVs.add(texCoords[((i + (1 - len)) << 1) + 1]);

                        newIndices.add(vertexIndex(fbxIndices[i + (3 - len)]));
                        newIndices.add(vertexIndex(fbxIndices[i + (4 - len)]));
                        newIndices.add(vertexIndex(fbxIndices[i + (1 - len)]));
                    } else {
						/* Polygons with more than four vertices are not supported */
                        SysLog.log("Found polygon with [" + len + "]!");
                        return null;
                    }

                    // The next polygon starts right after the closing index; entries after the
                    // last negative index are never used.
                    start = i + 1;
                }
            }

			/* Convert back to float/short array, one vertex per triangle corner */
            texCoords = new float[newUVs.size()];
            indices = new short[newIndices.size()];
            float[] cornerVertices = new float[indices.length * 3];
            byte[] cornerNormals = normals == null ? null : new byte[indices.length * 3];
            for (i = 0; i < indices.length; i++) {
                texCoords[(i << 1)] = newUVs.get(i << 1);
                texCoords[(i << 1) + 1] = newUVs.get((i << 1) + 1);
                // j is the corner's control point times three, its offset into the x, y, z arrays.
                j = newIndices.get(i).intValue() * 3;
                System.arraycopy(vertices, j, cornerVertices, i * 3, 3);
                // Normals are copied only when the array covers that control point; otherwise the
                // corner keeps zero bytes.
                if (cornerNormals != null && j < normals.length - 2) System.arraycopy(normals, j, cornerNormals, i * 3, 3);
                indices[i] = (short) i;
            }

            return new Mesh$Data(cornerVertices, cornerNormals, null, null, null, texCoords, null, indices, 1);
        }

        // Reached when vertices, normals, UVs or indices were not all found.
        return null;
    }

    /**
     * FBX closes a polygon with its last index written as -(index + 1).
     */
    private static int vertexIndex(int fbxIndex) {
        // ~x equals -x - 1, so -3 decodes to 2, and non-negative indices pass through unchanged.
        return fbxIndex < 0 ? ~fbxIndex : fbxIndex;
    }

    /**
     * Returns the stack top, or null for an empty stack; callers use the null to tell a root node
     * from a child.
     */
    private static FbxNode lastNode(ArrayList<FbxNode> stack) {
        if (stack.size() > 0) {
            return stack.get(stack.size() - 1);
        }
        return null;
    }

    /**
     * Does nothing on an empty stack.
     */
    private static void popNode(ArrayList<FbxNode> stack) {
        if (stack.size() > 0) {
            stack.remove(stack.size() - 1);
        }
    }
}
