// Stand-in for NetLogo's extension API (org.nlogo.core), which no registry serves: only the members
// that CartesianGeneticProgramExtension calls. NetLogo brings the real one, so cgp.jar leaves this out.
package org.nlogo.core

/** NetLogo's immutable list: its items are NetLogo values (java.lang.Double, String, LogoList, agents). */
class LogoList(items: Vector[AnyRef]) extends scala.collection.immutable.IndexedSeq[AnyRef] {
  def apply(i: Int): AnyRef = items(i)
  def length: Int = items.length
}

object LogoList {
  def apply(items: AnyRef*): LogoList = new LogoList(items.toVector)
}

/** What a primitive takes (`right`), reports (`ret`) and which agents may call it: "OTPL" is
  * observer, turtle, patch, link, with '-' where one may not. A plain call takes `defaultOption`
  * inputs when it is set, else one for each type in `right`.
  */
case class Syntax(right: List[Int], ret: Int, defaultOption: Option[Int], agentClassString: String)

object Syntax {
  val NumberType = 1
  val StringType = 2
  val ListType = 4
  val TurtleType = 8
  val RepeatableType = 16

  def reporterSyntax(right: List[Int] = List(), ret: Int, agentClassString: String = "OTPL"): Syntax =
    Syntax(right, ret, None, agentClassString)

  def commandSyntax(right: List[Int] = List(), defaultOption: Option[Int] = None, agentClassString: String = "OTPL"): Syntax =
    Syntax(right, 0, defaultOption, agentClassString)
}
