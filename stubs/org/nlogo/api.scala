// Stand-in for NetLogo's extension API (org.nlogo.api), which no registry serves: only the members
// that CartesianGeneticProgramExtension calls. NetLogo brings the real one, so cgp.jar leaves this out.
package org.nlogo.api

import org.nlogo.core.{LogoList, Syntax}

trait ExtensionManager
trait ImportErrorHandler

trait Agent
trait Turtle extends Agent { def id: Long }

trait Context { def getAgent: Agent }

/** One input of a primitive as NetLogo hands it: a java.lang.Double, a LogoList or an agent. */
class Argument(value: AnyRef) {
  def getDoubleValue: Double = value.asInstanceOf[java.lang.Double].doubleValue
  def getIntValue: Int = getDoubleValue.toInt
  def getList: LogoList = value.asInstanceOf[LogoList]
  def getAgent: Agent = value.asInstanceOf[Agent]
}

trait Primitive { def getSyntax: Syntax }
trait Reporter extends Primitive { def report(args: Array[Argument], context: Context): AnyRef }
trait Command extends Primitive { def perform(args: Array[Argument], context: Context): Unit }

trait PrimitiveManager { def addPrimitive(name: String, primitive: Primitive): Unit }

/** The start of an extension: NetLogo creates it, calls runOnce, then load. */
abstract class DefaultClassManager {
  def load(manager: PrimitiveManager): Unit
  def runOnce(em: ExtensionManager): Unit = {}
  def clearAll(): Unit = {}
  def exportWorld: java.lang.StringBuilder = new java.lang.StringBuilder
  def importWorld(lines: java.util.List[Array[String]], reader: ExtensionManager, handler: ImportErrorHandler): Unit = {}
}

object ScalaConversions {
  /** Numbers become NetLogo numbers (java.lang.Double), Scala lists LogoLists; the rest stays. */
  def toLogoObject(a: Any): AnyRef = a match {
    case n: java.lang.Number => Double.box(n.doubleValue)
    case l: LogoList => l
    case s: Seq[_] => s.toLogoList
    case o: AnyRef => o
  }

  implicit class RichSeq(s: Seq[_]) {
    def toLogoList: LogoList = LogoList(s.map(toLogoObject): _*)
  }
}
