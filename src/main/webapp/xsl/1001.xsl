<?xml version="1.0" encoding="UTF-8"?>
<!-- App view of entity 1001: each table of the transactions as an HTML table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="TRANSACTION_XML"/>
  <xsl:template match="/transactions">
    <html>
      <head><title>App View</title></head>
      <body>
        <h1>App View</h1>
        <xsl:for-each select="table">
          <h2><xsl:value-of select="@name"/></h2>
          <table border="1">
            <tr><xsl:for-each select="row[1]/column"><th><xsl:value-of select="@name"/></th></xsl:for-each></tr>
            <xsl:for-each select="row">
              <tr><xsl:for-each select="column"><td><xsl:value-of select="."/><xsl:if test="@lobCriteriaText">
                <form action="showLargeObjects.htm"><input type="hidden" name="lobCriteriaText" value="{@lobCriteriaText}"/><button>Download</button></form>
              </xsl:if></td></xsl:for-each></tr>
            </xsl:for-each>
          </table>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
