<p><a href="PrintFile.jsp?printStreamDevice=<%= request.getAttribute("device") %>&printStreamFile=products/hp_LaserJet_1300/sample.prn">Print a test file</a></p>
