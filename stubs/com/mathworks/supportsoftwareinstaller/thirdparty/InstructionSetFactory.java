/* Stand-in for the installer host's instruction set reader. The format is this stand-in's own:
 * <instructionSet displayName="..." licenseUrl="..."><download url="..." archive="..."/></instructionSet> */
package com.mathworks.supportsoftwareinstaller.thirdparty;

import com.mathworks.instructionset.InstructionSet;

import java.io.StringReader;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class InstructionSetFactory {
    public static InstructionSet createInstructionSetFromInstrSetString(String root, String xml) throws JAXBException {
        try {
            Element set = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            Element download = (Element) set.getElementsByTagName("download").item(0);
            return new InstructionSet(set.getAttribute("displayName"), set.getAttribute("licenseUrl"),
                    download.getAttribute("url"), download.getAttribute("archive"));
        } catch (Exception e) {
            throw new JAXBException("Malformed instruction set: " + e.getMessage(), e);
        }
    }
}
